package com.oblatix.ulinkhand.ui.hud.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.maps.model.LatLng;
import com.oblatix.ulinkhand.LogTool;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationTool {
    public static String coordToAddress(Context context, LatLng latLng) {
        List<Address> addressed = null;
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Asks for one result at most and blocks while the geocoder looks it up.
            addressed = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            // Either this test or the catch below leads to the fixed failure text at the end. The
            // geocoder answers null as well as an empty list when it finds nothing.
            if (addressed == null || addressed.isEmpty()) {
                LogTool.w("location", "addressed is Empty");
            } else if (addressed.size() > 0) {
                LogTool.w("location", addressed.get(0).getFeatureName() + ", " + addressed.get(0).getLocality()
                        + ", " + addressed.get(0).getAdminArea() + ", " + addressed.get(0).getCountryName());
                // The feature name is preferred; the first address line is used only when it is
                // null.
                if (addressed.get(0).getFeatureName() != null) {
                    return addressed.get(0).getFeatureName();
                } else {
                    return addressed.get(0).getAddressLine(0);
                }


            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        // This text is returned in place of an address, so callers cannot tell failure apart from
        // an address by type.
        return "获取位置失败";
    }
}
