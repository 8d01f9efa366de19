/*
 * Keeps one shared instance holding the Bluetooth MAC addresses of the bound HUD, OBD and AQI
 * devices, loaded from shared preferences when the instance is created. Callers use it to ask
 * whether anything is bound, whether an address is the bound HUD or OBD device, and whether every
 * bound HUD and OBD device is connected, which it checks through HudDeviceManager and
 * ObdDeviceManager.
 */
package com.oblatix.ulinkhand.service;

import android.content.Context;

import com.oblatix.ulinkhand.SharedUtils;

public class BoundDeviceManager {
    private final Context mContext;
    private static BoundDeviceManager boundDeviceManager;
    private String hudAddress;
    private String obdAddress;
    private String aqiAddress;

    private BoundDeviceManager(Context context) {
        mContext = context;
        //获取绑定的设备（蓝牙MAC地址）
        getBoundDevice();
    }

    /**
     * The Context from the first call is kept for the life of the instance; later calls return the
     * same object and ignore their argument.
     */
    public static BoundDeviceManager getInstance(Context context) {
        if (boundDeviceManager == null) {
            synchronized (BoundDeviceManager.class) {
                if (boundDeviceManager == null) {
                    boundDeviceManager = new BoundDeviceManager(context);
                }
            }
        }
        return boundDeviceManager;
    }

    public String getHudAddress() {
        return hudAddress;
    }

    /**
     * The setters change only the in-memory value and write nothing back, so a later
     * getBoundDevice call replaces them with the stored values.
     */
    public void setHudAddress(String hudAddress) {
        this.hudAddress = hudAddress;
    }

    public String getObdAddress() {
        return obdAddress;
    }

    public void setObdAddress(String obdAddress) {
        this.obdAddress = obdAddress;
    }

    public String getAqiAddress() {
        return aqiAddress;
    }

    public void setAqiAddress(String aqiAddress) {
        this.aqiAddress = aqiAddress;
    }

    /**
     * 获取绑定的设备信息（获取蓝牙MAC地址）
     */
    public void getBoundDevice() {
        // A missing key yields null, which the other methods treat as not bound.
        hudAddress = SharedUtils.getSPString(mContext, "bound_hud_device", null);
        aqiAddress = SharedUtils.getSPString(mContext, "bound_aqi_device", null);
        obdAddress = SharedUtils.getSPString(mContext, "bound_obd_device", null);
    }

    /**
     * True as soon as any one of the three addresses is non-null.
     */
    public boolean hasBound() {
        if (null == hudAddress && null == obdAddress && null == aqiAddress) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否所有绑定设备全部连接上了
     *
     * @return 连接上为true，未连接上为false
     */
    public boolean isBoundAllConnect() {
        boolean hudIsConnect, obdIsConnect;
        HudDeviceManager hudDeviceManager = HudDeviceManager.getInstance(mContext);
        ObdDeviceManager obdDeviceManager = ObdDeviceManager.getInstance(mContext);
        // An unbound device counts as connected, so with nothing bound the result is true; the AQI
        // address is not checked.
        if (hudAddress == null || hudDeviceManager.isConnect()) {
            hudIsConnect = true;
        } else {
            hudIsConnect = false;
        }
        if (obdAddress == null || obdDeviceManager.isConnect()) {
            obdIsConnect = true;
        } else {
            obdIsConnect = false;
        }
        return hudIsConnect && obdIsConnect;
    }

    /**
     * Only the HUD and OBD addresses are compared, with exact case-sensitive string equality.
     */
    public boolean addressIsBound(String address) {
        if (address == null) {
            throw new NullPointerException("蓝牙MAC地址不能为空BoundDeviceManager.addressIsBound");
        }
        if (address.equals(hudAddress) || address.equals(obdAddress)) {
            return true;
        } else {
            return false;
        }
    }
}
