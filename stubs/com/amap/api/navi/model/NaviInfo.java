/*
 * Stand-in for AMap's navigation SDK (not served here): a callback argument that the app
 * receives and does not read.
 */
package com.amap.api.navi.model;

public class NaviInfo {
}
