/*
 * A saved search record: a place name with its latitude and longitude, immutable after
 * construction. getType returns 1, which tells it apart from the type-2 PoiBean rows.
 */
package com.oblatix.ulinkhand.ui.hud.bean;

/**
 * A search history row (type 1).
 */
public class PoiRecordBean extends BasePoiBean {
    private final String name;
    private final double latitude;
    private final double longitude;

    public PoiRecordBean(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int getType() {
        return 1;
    }
}
