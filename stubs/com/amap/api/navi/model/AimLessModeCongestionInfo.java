/*
 * Stand-in for AMap's navigation SDK (not served here): a congestion or road event met while
 * cruising without a route.
 */
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
    private final int eventType;
    private final int congestionStatus;

    public AimLessModeCongestionInfo(int eventType, int congestionStatus) {
        this.eventType = eventType;
        this.congestionStatus = congestionStatus;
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
}
