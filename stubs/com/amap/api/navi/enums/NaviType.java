/*
 * Stand-in for AMap's navigation SDK (not served here): how a route is followed.
 */
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;
}
