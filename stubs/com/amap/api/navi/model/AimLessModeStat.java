/*
 * Stand-in for AMap's navigation SDK (not served here): distance and time driven while
 * cruising without a route.
 */
package com.amap.api.navi.model;

public class AimLessModeStat {
    private final int aimlessModeDistance;
    private final int aimlessModeTime;

    public AimLessModeStat(int aimlessModeDistance, int aimlessModeTime) {
        this.aimlessModeDistance = aimlessModeDistance;
        this.aimlessModeTime = aimlessModeTime;
    }

    public int getAimlessModeDistance() {
        return aimlessModeDistance;
    }

    public int getAimlessModeTime() {
        return aimlessModeTime;
    }
}
