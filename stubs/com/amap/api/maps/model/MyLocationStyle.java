/*
 * Stand-in for AMap's map SDK (not served here): how the own position is followed.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int myLocationType;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }
}
