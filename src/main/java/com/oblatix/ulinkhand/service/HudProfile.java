/*
 * Shared constant table for talking to a HUD over Bluetooth LE. It holds the newest firmware
 * version numbers, the advertised device names for normal and firmware-upgrade mode, and a
 * broadcast action for disconnects. It also lists GATT service and characteristic UUID strings,
 * all in the 128-bit Bluetooth base UUID form, plus the single bytes and byte arrays used as
 * brightness and time-zone command values.
 */
package com.oblatix.ulinkhand.service;

/**
 * Only static members; the class is never instantiated for its data.
 */
public class HudProfile {

    //当前软件最高版本
    public static float hudMostNewVersion_3 = 3.14f;

    /**
     * Unlike the other fields, the two version fields are not final, so any code can overwrite
     * them at runtime. The number after the underscore matches the integer part of each value, as
     * in 3.14f and 4.13f.
     */
    public static float hudMostNewVersion_4 = 4.13f;

    //HUD 设备名称
    public static final String hudDeviceName = "HUD";
    //HUD 升级设备名称
    public static final String hudUpgradeName = "HUD_DFU";


    //todo HUD 断开连接广播
    public static final String HUD_DEVICE_DISCONNECT_BROAD_ACTION = "hud.device.disconnect.action";


    //TODO 设置和控制服务的 UUID
    public static final String HUD_SET_SERVICES_UUID = "00001898-0000-1000-8000-00805f9b34fb";
    //TODO 接入密码特征
    public static final String HUD_ACCESS_PASSWORD_CHARACT_UUID = "00002100-0000-1000-8000-00805f9b34fb";
    //TODO 控制通道特征
    public static final String HUD_CONTROL_CHARACT_UUID = "00002101-0000-1000-8000-00805f9b34fb";
    //TODO 数据通道特征
    public static final String HUD_DATA_CHARACT_UUID = "00002102-0000-1000-8000-00805f9b34fb";
    //TODO GPS数据获取
    public static final String HUD_GET_GPS_CHARACT_UUID = "00002103-0000-1000-8000-00805f9b34fb";
    //TODO  OBD地址计算
    public static final String HUD_OBD_ADDRESS_SET_CHARACT_UUID = "00002026-0000-1000-8000-00805f9b34fb";
    //TODO  显示测试
    public static final String HUD_SHOW_TEST_CHARACT_UUID = "00002025-0000-1000-8000-00805f9b34fb";
    //TODO  设置液晶对比度
    public static final String HUD_LCD_CONTRAST_UUID = "00002027-0000-1000-8000-00805f9b34fb";

    //TODO  设置速度
    public static final String HUD_SPEED_SET_CHARACT_UUID = "00002024-0000-1000-8000-00805f9b34fb";

    //TODO  设置时间
    public static final String HUD_SET_TIME_CHARACT_UUID = "00002023-0000-1000-8000-00805f9b34fb";


    //TODO ,设置亮度，可能有多个值，这是第一个特征值
    public static final String HUD_LEVEL_CHARACT_UUID = "00002022-0000-1000-8000-00805f9b34fb";

    //TODO 升级通道发起升级
    public static final String HUD_START_DFU_CHARACT_UUID = "00002021-0000-1000-8000-00805f9b34fb";

    //TODO 升级通道应答密码写入
    public static final String HUD_DFU_PASSWORD_CHARACT_UUID = "00002020-0000-1000-8000-00805f9b34fb";


    //TODO 蓝牙通信服务
    public static final String HUD_COMMUNICATION_SERVICES_UUID = "00001899-0000-1000-8000-00805f9b34fb";

    //TODO 该服务不知道啥用
    public static final String HUD_SYSTEM_SERVICES_UUID_1 = "0000180a-0000-1000-8000-00805f9b34fb";
    /**
     * These six characteristic UUIDs sit in the 0x2Axx range of the base UUID, next to the
     * standard Device Information service 0x180A above. They differ only in their second 16-bit
     * group, from 2a24 to 2a29.
     */
    public static final String HUD_FIRMWARE_MODULE_CHARACT_UUID = "00002a24-0000-1000-8000-00805f9b34fb";
    public static final String HUD_FIRMWARE_VERSION_CHARACT_UUID = "00002a27-0000-1000-8000-00805f9b34fb";
    public static final String HUD_BLUETOOTH_FIRMWARE_VERSION_CHARACT_UUID = "00002a26-0000-1000-8000-00805f9b34fb";
    public static final String HUD_PRODUCT_SERIES_CHARACT_UUID = "00002a25-0000-1000-8000-00805f9b34fb";
    public static final String HUD_SOFTWARE_VERSION_CHARACT_UUID = "00002a28-0000-1000-8000-00805f9b34fb";
    /**
     * Like every UUID string here, it is written in lowercase.
     */
    public static final String HUD_FACTORY_NAME_CHARACT_UUID = "00002a29-0000-1000-8000-00805f9b34fb";



    //######################################亮度设置##################################
    //TODO 等级设置
    public static final byte LEVEL_SET = 0x00;
    //TODO 均衡、智能
    public static final byte[] LEVEL_BALANCE = {(byte)0xf5};
    //TODO 默认
    public static final byte[] LEVEL_DEFAULT = {(byte)0xf0};

    //TODO 时区设置
    public static final byte TIME_ZONE_SET = 0x01;

}
