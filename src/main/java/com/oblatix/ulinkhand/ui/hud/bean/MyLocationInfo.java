/*
 * An immutable pair of latitude and longitude. It is set once in the constructor and only read
 * after that.
 */
package com.oblatix.ulinkhand.ui.hud.bean;

public class MyLocationInfo {
    private final double latitude;
    private final double longitude;

    public MyLocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
