/*
 * Groups the message objects that the app's components hand to each other. Each nested class
 * carries one kind of notification; its fields are filled in by the constructor and read through
 * getters, and only SetHudContrastEvent offers a setter. Several classes hold no fields at all, so
 * their class alone carries the meaning. No constructor copies or checks what it is given, so
 * arrays and Bluetooth objects are shared by reference with the sender.
 */
package com.oblatix.ulinkhand;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;

public class Event {
    /**
     * 静态事件类
     */
    // 服务失败事件
    public static class ServiceFailureEvent{
        /**
         * These are the expected values for serviceStatus; the constructor does not reject other
         * ints.
         */
        public static final int NOTIFICATION_SERVICE_FAILURE = 0;
        public static final int NOTIFICATION_SERVICE_USABLE = 1;
        private int serviceStatus;

        public ServiceFailureEvent(int serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public int getServiceStatus() {
            return serviceStatus;
        }
    }

    // 导航数据事件
    public static class NaviDataEvent{
        private byte order;
        private byte[] naviData;

        /**
         * Both values are stored as given; the array is kept by reference, so a sender that reuses
         * its buffer changes what receivers read.
         */
        public NaviDataEvent(byte order, byte[] naviData) {
            this.order = order;
            this.naviData = naviData;
        }

        public byte getOrder() {
            return order;
        }

        public byte[] getNaviData() {
            return naviData;
        }
    }

    // 导航开始或结束事件
    public static class NaviStatusEvent{
        private boolean naviStatus;

        public NaviStatusEvent(boolean naviStatus) {
            this.naviStatus = naviStatus;
        }

        public boolean getNaviStatus() {
            return naviStatus;
        }
    }

    // 天气信息更新事件
    public static class WeatherInfoUpdateEvent {
        private int updateInfo;
        private LocalWeatherForecastResult weatherForecastResult;
        private LocalWeatherLiveResult weatherLiveResult;

        /**
         * Only the result matching the chosen constructor is set and the other stays null, so
         * receivers must read the getter that fits and null-check the other; updateInfo is stored
         * unchecked.
         */
        public WeatherInfoUpdateEvent(int updateInfo, LocalWeatherForecastResult weatherForecastResult) {
            this.updateInfo = updateInfo;
            this.weatherForecastResult = weatherForecastResult;
        }

        public WeatherInfoUpdateEvent(int updateInfo, LocalWeatherLiveResult weatherLiveResult) {
            this.updateInfo = updateInfo;
            this.weatherLiveResult = weatherLiveResult;
        }

        public int getUpdateInfo() {
            return updateInfo;
        }

        public LocalWeatherForecastResult getWeatherForecastResult() {
            return weatherForecastResult;
        }

        public LocalWeatherLiveResult getWeatherLiveResult() {
            return weatherLiveResult;
        }
    }

    // 固件版本事件
    public static class FirmwareVersionEvent {
    }

    // 请求重新绑定服务的事件
    public static class RequestRebindServiceEvent {
    }

    // 提示Toast信息的事件
    public static class ToastMessageEvent {
        private String message;

        public ToastMessageEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    // 设备发现事件
    public static class DiscoverDeviceEvent{
        private BluetoothDevice device;
        private int rssi;
        private byte[] scanRecord;

        /**
         * The rssi is kept as a plain int, and the scanRecord array is shared by reference.
         */
        public DiscoverDeviceEvent(BluetoothDevice device, int rssi, byte[] scanRecord) {
            this.device = device;
            this.rssi = rssi;
            this.scanRecord = scanRecord;
        }

        public BluetoothDevice getDevice() {
            return device;
        }

        public int getRssi() {
            return rssi;
        }

        public byte[] getScanRecord() {
            return scanRecord;
        }
    }

    // 显示ScanDeviceView事件
    public static class ShowScanDeviceView {
        private boolean isShow;

        public ShowScanDeviceView(boolean isShow) {
            this.isShow = isShow;
        }
    }

    // OBD GATT连接状态改变事件
    public static class ObdConnectChangeEvent {
        private BluetoothGatt gatt;
        private int state;
        private int newState;

        /**
         * Both state values are stored unchanged as given; interpreting them is left to receivers.
         */
        public ObdConnectChangeEvent(BluetoothGatt gatt, int state, int newState) {
            this.gatt = gatt;
            this.state = state;
            this.newState = newState;
        }

        public BluetoothGatt getGatt() {
            return gatt;
        }

        public int getState() {
            return state;
        }

        public int getNewState() {
            return newState;
        }
    }

    // OBD发出消息的事件
    public static class ObdMessageEvent {
        private BluetoothGatt gatt;
        private BluetoothGattCharacteristic characteristic;

        /**
         * The characteristic is held by reference, so its value is whatever it holds when a
         * receiver reads it, not a snapshot taken here.
         */
        public ObdMessageEvent(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            this.gatt = gatt;
            this.characteristic = characteristic;
        }

        public BluetoothGattCharacteristic getCharacteristic() {
            return characteristic;
        }

        public BluetoothGatt getGatt() {
            return gatt;
        }
    }

    // AQI GATT连接状态改变事件
    public static class AqiConnectChangeEvent {
        private BluetoothGatt gatt;
        private int state;
        private int newState;

        /**
         * Same layout as ObdConnectChangeEvent; the separate type lets receivers tell the AQI
         * link from the OBD link.
         */
        public AqiConnectChangeEvent(BluetoothGatt gatt, int state, int newState) {
            this.gatt = gatt;
            this.state = state;
            this.newState = newState;
        }

        public BluetoothGatt getGatt() {
            return gatt;
        }

        public int getState() {
            return state;
        }

        public int getNewState() {
            return newState;
        }
    }

    // 连接有效设备ScanDeviceView事件
    public static class DeviceIsConnectEvent {
        private BluetoothGatt gatt;

        /**
         * Carries only the GATT handle, with no state values.
         */
        public DeviceIsConnectEvent(BluetoothGatt gatt) {
            this.gatt = gatt;
        }

        public BluetoothGatt getGatt() {
            return gatt;
        }
    }

    // AQI发出消息的事件
    public static class AqiMessageEvent {
        private BluetoothGatt gatt;
        private BluetoothGattCharacteristic characteristic;

        /**
         * Mirrors ObdMessageEvent field for field; receivers tell the AQI link apart by class.
         */
        public AqiMessageEvent(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            this.gatt = gatt;
            this.characteristic = characteristic;
        }

        public BluetoothGattCharacteristic getCharacteristic() {
            return characteristic;
        }

        public BluetoothGatt getGatt() {
            return gatt;
        }
    }

    // 速度校正事件
    public static class SpeedCalibrationEvent {
        /**
         * The field is package-private, so classes in this package can also replace the array
         * directly, besides reading it through getCbSpeeds.
         */
        byte[] cbSpeeds;

        public SpeedCalibrationEvent(byte[] cbSpeeds) {
            this.cbSpeeds = cbSpeeds;
        }

        public byte[] getCbSpeeds() {
            return cbSpeeds;
        }
    }

    public static class SetHudContrastEvent {
        /**
         * These are the actions for contrastAction; the setter lets one instance be reused with a
         * different action, and neither entry point checks the value.
         */
        public static final int CONTRAST_DECREASE = 0;
        public static final int CONTRAST_INCREASE = 1;
        private int contrastAction;

        public SetHudContrastEvent(int contrastAction) {
            this.contrastAction = contrastAction;
        }

        public int getContrastAction() {
            return contrastAction;
        }

        public void setContrastAction(int contrastAction) {
            this.contrastAction = contrastAction;
        }
    }

    public static class SetHudOBDEvent {
        /**
         * The address string is passed through unchecked; an empty or null value stays as given.
         */
        private String address;

        public SetHudOBDEvent(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class SetHudPhoneEvent {
        /**
         * The number is passed through as given, with no format check.
         */
        private String number;

        public SetHudPhoneEvent(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }

    /**
     * This and the following classes are marker events with no data; receivers react to the type
     * alone.
     */
    public static class SetHudTimeEvent {
    }

    public static class AckStartEvent {
    }

    public static class AckNotificationServiceEvent {
    }

    public static class AckCenterbleServiceEvent {
    }
}
