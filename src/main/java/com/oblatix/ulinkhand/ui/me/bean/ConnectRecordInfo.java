/*
 * Mutable pair of a device address and its connection count. The constructor sets both, and each
 * has a getter and a setter.
 */
package com.oblatix.ulinkhand.ui.me.bean;

public class ConnectRecordInfo {
    private String address;
    private int connectCount;

    public ConnectRecordInfo(String address, int connectCount) {
        this.address = address;
        this.connectCount = connectCount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getConnectCount() {
        return connectCount;
    }

    public void setConnectCount(int connectCount) {
        this.connectCount = connectCount;
    }

}
