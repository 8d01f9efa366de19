/*
 * Immutable call entry holding the number, date, duration, location and type; every field is final
 * and is set only by the constructor, so the entry never changes after it is built.
 */
package com.oblatix.ulinkhand.database.Bean;

/**
 * A call from the system call log or the CallRecords table.
 */
public class CallRecordsInfo {
    private final String number;
    private final long date;
    private final long duration;
    private final String location;
    private final int type;

    public CallRecordsInfo(String number, long date, long duration, String location, int type) {
        this.number = number;
        this.date = date;
        this.duration = duration;
        this.location = location;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public long getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public String getLocation() {
        return location;
    }

    public int getType() {
        return type;
    }
}
