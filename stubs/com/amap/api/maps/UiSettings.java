/*
 * Stand-in for AMap's map SDK (not served here): the map's control settings.
 */
package com.amap.api.maps;

public class UiSettings {
    private int zoomPosition;

    public void setZoomPosition(int zoomPosition) {
        this.zoomPosition = zoomPosition;
    }

    public int getZoomPosition() {
        return zoomPosition;
    }
}
