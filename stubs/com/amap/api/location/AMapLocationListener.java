/*
 * Stand-in for AMap's location SDK (not served here): the listener that receives each fix.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
