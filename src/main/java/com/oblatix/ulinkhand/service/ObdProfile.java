/*
 * Constants for the OBD Bluetooth LE device: the service and characteristic UUID strings that
 * ObdDeviceManager looks up, the advertised name markers for normal and upgrade mode, a version
 * value, bit flags for data items and a broadcast action. Every member is static and final, and
 * nothing is computed.
 */
package com.oblatix.ulinkhand.service;

public class ObdProfile {
    //主控制服务
    public static final String OBD_SERVICES_UUID = "0000189a-0000-1000-8000-00805f9b34fb";
    /**
     * The access-password and control characteristics are looked up under OBD_SERVICES_UUID, in
     * discoverObdService.
     */
    public static final String OBD_ACCESS_PASSWORD_CHARACT_UUID = "00002150-0000-1000-8000-00805f9b34fb";
    public static final String OBD_CONTROL_CHARACT_UUID = "00002151-0000-1000-8000-00805f9b34fb";
    /**
     * The DFU password and start-DFU characteristics are looked up under this set service during a
     * firmware upgrade.
     */
    public static final String OBD_SET_SERVICES_UUID = "00001898-0000-1000-8000-00805f9b34fb";
    public static final String OBD_DFU_PASSWORD_CHARACT_UUID = "00002020-0000-1000-8000-00805f9b34fb";
    public static final String OBD_START_DFU_CHARACT_UUID = "00002021-0000-1000-8000-00805f9b34fb";
    /**
     * ObdDeviceManager reads the module, firmware version and software version characteristics
     * from this service, each as US-ASCII text.
     */
    public static final String OBD_SYSTEM_SERVICES_UUID_1 = "0000180a-0000-1000-8000-00805f9b34fb";
    public static final String OBD_FACTORY_NAME_CHARACT_UUID = "00002a29-0000-1000-8000-00805f9b34fb";
    public static final String OBD_FIRMWARE_VERSION_CHARACT_UUID = "00002a27-0000-1000-8000-00805f9b34fb";
    public static final String OBD_FIRMWARE_MODULE_CHARACT_UUID = "00002a24-0000-1000-8000-00805f9b34fb";
    public static final String OBD_PRODUCT_SERIES_CHARACT_UUID = "00002a25-0000-1000-8000-00805f9b34fb";
    public static final String OBD_SOFTWARE_VERSION_CHARACT_UUID = "00002a28-0000-1000-8000-00805f9b34fb";
    public static final String OBD_BLUETOOTH_FIRMWARE_VERSION_CHARACT_UUID = "00002a26-0000-1000-8000-00805f9b34fb";


    //OBD设备
    public final static String obdDeviceName = "OBD-";
    /**
     * obdDeviceName is matched as a substring of the device name when connections are timed, while
     * obdUpgradeName must equal the whole name in onDiscoverDevice.
     */
    public final static String obdUpgradeName = "OBD_DFU";

    //OBD是否固件升级之后
    public final static float obdLatestVersion = 2.04F;


    //OBD数据提示
    public static final int OBD_DATA_VELOCITY_FLAG          = (1 << 0);//0x01
    /**
     * Each flag is a single bit, so several combine with OR: velocity plus engine RPM is 0x01 |
     * 0x02 = 0x03, and a mask is tested with (mask & flag) != 0.
     */
    public static final int OBD_DATA_ENGINE_RPM_FLAG         = (1 << 1);//0x02
    public static final int OBD_DATA_ENG_WATER_TEMP_FLAG    = (1 << 2);//0x04
    public static final int OBD_DATA_ENG_OIL_TEMP_FLAG      = (1 << 3);//0x08
    public static final int OBD_DATA_AIR_TEMP_FLAG          = (1 << 4);//0x10
    public static final int OBD_DATA_AIR_PRES_FLAG          = (1 << 5);//0x20
    public static final int OBD_DATA_OIL_RATE_FLAG          = (1 << 6);//0x40
    public static final int OBD_DATA_POWER_RATE_FLAG        = (1 << 7);//0x80
    public static final int OBD_DATA_ACC_RATE_FLAG          = (1 << 8);//0x100
    public static final int OBD_DATA_ENG_RUN_TIME_FLAG      = (1 << 9);//0x200
    public static final int OBD_DATA_ENG_OIL_CONSUM_FLAG    = (1 << 10);//0x400
    public static final int OBD_DATA_BAT_VOLTAGE_FLAG        = (1 << 11);//0x800
    public static final int OBD_DATA_DTC_INDICATE_FLAG       = (1 << 12);//0x1000
    public static final int OBD_DATA_HISTORY_DTC_INDICATE_FLAG= (1 << 13);//0x2000
    public static final int OBD_DATA_LATEST_DTC_INDICATE_FLAG= (1 << 14);//0x4000


    /**
     * Intent action string for a device-disconnect broadcast.
     */
    public static final String OBD_DEVICE_DISCONNECT_BROAD_ACTION      = "hud.device.disconnect.action";
}
