/*
 * Stand-in for AMap's search SDK (not served here). The keyword goes to the platform's
 * android.location.Geocoder; each address found becomes a PoiItem. The listener hears 1000 on
 * success, CODE_NOT_FOUND when nothing is found and CODE_GEOCODER_FAILED when the geocoder fails.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_GEOCODER_FAILED = 1802;
    public static final int CODE_NOT_FOUND = 1901;
    private static final int MAX_RESULTS = 10;

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(query.keyword, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(null);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        deliver(geocoder.getFromLocationName(query.keyword, MAX_RESULTS));
                    } catch (IOException e) {
                        deliver(null);
                    }
                }
            }).start();
        }
    }

    private void deliver(List<Address> addresses) {
        final ArrayList<PoiItem> pois = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                String snippet = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                String title = address.getFeatureName() != null ? address.getFeatureName() : snippet;
                pois.add(new PoiItem(new LatLonPoint(address.getLatitude(), address.getLongitude()), title, snippet));
            }
        }
        final int code = addresses == null ? CODE_GEOCODER_FAILED : pois.isEmpty() ? CODE_NOT_FOUND : CODE_SUCCESS;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(pois), code);
                }
            }
        });
    }

    /**
     * Only the keyword reaches the geocoder: type and city are stored but never read. AMap's
     * query, by contrast, also narrows the search by category and city.
     */
    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
