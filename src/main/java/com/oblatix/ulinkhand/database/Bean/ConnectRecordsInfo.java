/*
 * Holds one connection record or a per-device count, keyed by the BLE address. Every field except
 * name is final, so name can be filled in after the row is read.
 */
package com.oblatix.ulinkhand.database.Bean;

/**
 * A row of ConnectRecords, or a per-device count of them.
 */
public class ConnectRecordsInfo {
    private final int id;
    private final long connectTime;
    private final long duration;
    private final int count;
    private final String bleMac;
    /**
     * Not final, so setName can fill in or change the display name after construction.
     */
    private String name;

    public ConnectRecordsInfo(int id, long connectTime, long duration, int count, String bleMac, String name) {
        this.id = id;
        this.connectTime = connectTime;
        this.duration = duration;
        this.count = count;
        this.bleMac = bleMac;
        this.name = name;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }

    public String getBleMac() {
        return bleMac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
