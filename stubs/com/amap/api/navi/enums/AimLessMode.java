/*
 * Stand-in for AMap's navigation SDK (not served here): what cruising without a route reports.
 */
package com.amap.api.navi.enums;

public class AimLessMode {
    public static final int CAMERA_AND_SPECIALROAD_DETECTED = 3;
}
