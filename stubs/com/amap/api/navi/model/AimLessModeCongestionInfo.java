/*
 * Stand-in for AMap's navigation SDK (not served here): a congestion or road event met while
 * cruising without a route.
 */
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
    private final int eventType;
    private final int congestionStatus;
    private final int length;
    private final double eventLat;
    private final double eventLon;
    private final String roadName;
    private final int time;

    public AimLessModeCongestionInfo(int eventType, int congestionStatus, int length, double eventLat,
                                     double eventLon, String roadName, int time) {
        this.eventType = eventType;
        this.congestionStatus = congestionStatus;
        this.length = length;
        this.eventLat = eventLat;
        this.eventLon = eventLon;
        this.roadName = roadName;
        this.time = time;
    }

    public int getEventType() {
        return eventType;
    }

    public int getCongestionStatus() {
        return congestionStatus;
    }

    public Object[] getAmapCongestionLinks() {
        return new Object[0];
    }

    public int getLength() {
        return length;
    }

    public double getEventLat() {
        return eventLat;
    }

    public double getEventLon() {
        return eventLon;
    }

    public String getRoadName() {
        return roadName;
    }

    public int getTime() {
        return time;
    }
}
