/*
 * Stand-in for AMap's navigation SDK (not served here): the plate restriction on a route; the
 * stand-in knows of none, so its title is empty.
 */
package com.amap.api.navi.model;

public class AMapRestrictionInfo {
    private final String restrictionTitle;

    public AMapRestrictionInfo(String restrictionTitle) {
        this.restrictionTitle = restrictionTitle;
    }

    public String getRestrictionTitle() {
        return restrictionTitle;
    }
}
