/*
 * Stand-in for AMap's navigation SDK (not served here). Routing is AMap's engine, so a route is a
 * straight line from the platform's last known location through the given points, with its real
 * length and a time at a fixed speed. Navigation, cruising and the guidance they report are the
 * engine's too: they only keep their state, and their callbacks reach the listeners when a run or
 * a test hands them on (getListeners).
 */
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    /** AMap's code for a missing start, end or way point. */
    public static final int ERROR_POINT_MISSING = 3;
    private static final float DRIVE_SPEED = 40 / 3.6f;
    private static final float RIDE_SPEED = 15 / 3.6f;
    private static final float WALK_SPEED = 5 / 3.6f;

    private static AMapNavi instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<>();
    private int nextRouteId = 12;
    private int selectedRouteId = -1;
    private AMapCarInfo carInfo;
    private int naviType;
    private boolean aimless;

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    public void readNaviInfo() {
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** Stand-in only: the listeners that a run or a test hands engine callbacks to. */
    public List<AMapNaviListener> getListeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * The five flags are packed as bits, so avoiding congestion with multiple routes gives 1 | 16
     * = 17. AMap's own strategy codes do not follow this bit layout.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /**
     * The strategy, the car info and every point of `to` except the last are ignored. AMap plans
     * by the strategy and may return several routes, while calculate keeps only one.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        List<NaviLatLng> points = new ArrayList<>(wayPoints);
        points.add(to.isEmpty() ? null : to.get(to.size() - 1));
        return calculate(points, DRIVE_SPEED);
    }

    public boolean calculateRideRoute(NaviLatLng to) {
        List<NaviLatLng> points = new ArrayList<>();
        points.add(to);
        return calculate(points, RIDE_SPEED);
    }

    public boolean calculateWalkRoute(NaviLatLng to) {
        List<NaviLatLng> points = new ArrayList<>();
        points.add(to);
        return calculate(points, WALK_SPEED);
    }

    private boolean calculate(List<NaviLatLng> points, float speed) {
        Location start = lastKnownLocation();
        if (start == null || points.contains(null)) {
            report(new int[0], new AMapCalcRouteResult(ERROR_POINT_MISSING, -1));
            return false;
        }
        points.add(0, new NaviLatLng(start.getLatitude(), start.getLongitude()));
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += AMapUtils.calculateLineDistance(latLng(points.get(i - 1)), latLng(points.get(i)));
        }
        int routeId = nextRouteId++;
        naviPaths.clear();
        naviPaths.put(routeId, new AMapNaviPath(points, (int) length, (int) (length / speed)));
        selectedRouteId = routeId;
        report(new int[]{routeId}, new AMapCalcRouteResult(0, routeId));
        return true;
    }

    private void report(final int[] routeIds, final AMapCalcRouteResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : getListeners()) {
                    if (result.getErrorCode() == 0) {
                        listener.onCalculateRouteSuccess(routeIds);
                        listener.onCalculateRouteSuccess(result);
                    } else {
                        listener.onCalculateRouteFailure(result.getErrorCode());
                        listener.onCalculateRouteFailure(result);
                    }
                }
            }
        });
    }

    private Location lastKnownLocation() {
        try {
            return AMapLocationClient.lastKnownFix(context);
        } catch (SecurityException e) {
            return null;
        }
    }

    private static LatLng latLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return naviPaths;
    }

    public AMapNaviPath getNaviPath() {
        return naviPaths.get(selectedRouteId);
    }

    public boolean selectRouteId(int routeId) {
        if (!naviPaths.containsKey(routeId)) {
            return false;
        }
        selectedRouteId = routeId;
        return true;
    }

    public boolean startNavi(int naviType) {
        if (getNaviPath() == null) {
            return false;
        }
        this.naviType = naviType;
        return true;
    }

    public void stopNavi() {
        naviType = 0;
    }

    /** Stand-in only: the way the route runs now, NaviType.GPS or EMULATOR, or 0 when it does not. */
    public int getNaviType() {
        return naviType;
    }

    public boolean startAimlessMode(int aimlessMode) {
        aimless = true;
        return true;
    }

    public void stopAimlessMode() {
        aimless = false;
    }

    public void destroy() {
        listeners.clear();
        naviPaths.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
