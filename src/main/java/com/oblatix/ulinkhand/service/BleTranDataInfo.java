package com.oblatix.ulinkhand.service;

/**
 * One message for the HUD: its command, its bytes and how long the HUD shows it.
 */
public class BleTranDataInfo {
    /**
     * cmd and showTime are fixed at construction; only the payload can be replaced through
     * setData.
     */
    private final byte cmd;
    private byte[] data;
    private final byte showTime;

    public BleTranDataInfo(byte cmd, byte[] data, byte showTime) {
        this.cmd = cmd;
        this.data = data;
        this.showTime = showTime;
    }

    public byte getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Replaces the array itself; the caller's array is stored as passed.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getShowTime() {
        return showTime;
    }
}
