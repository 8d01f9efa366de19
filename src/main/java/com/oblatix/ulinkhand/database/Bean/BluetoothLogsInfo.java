/*
 * Immutable record of one log entry: its time, text and type number, set only by the constructor.
 */
package com.oblatix.ulinkhand.database.Bean;

/**
 * A row of BluetoothLogs.
 */
public class BluetoothLogsInfo {
    private final long time;
    private final String log;
    private final int type;

    public BluetoothLogsInfo(long time, String log, int type) {
        this.time = time;
        this.log = log;
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public String getLog() {
        return log;
    }

    public int getType() {
        return type;
    }
}
