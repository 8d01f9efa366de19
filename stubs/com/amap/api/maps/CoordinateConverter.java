/*
 * Stand-in for AMap's map SDK (not served here): tells whether a point lies where AMap has data,
 * taken as China's rough bounding box.
 */
package com.amap.api.maps;

import android.content.Context;

public class CoordinateConverter {
    public CoordinateConverter(Context context) {
    }

    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 3.86 && latitude <= 53.55 && longitude >= 73.66 && longitude <= 135.05;
    }
}
