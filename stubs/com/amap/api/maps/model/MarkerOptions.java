/*
 * Stand-in for AMap's map SDK (not served here): how a new marker looks.
 */
package com.amap.api.maps.model;

public class MarkerOptions {
    private BitmapDescriptor icon;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
