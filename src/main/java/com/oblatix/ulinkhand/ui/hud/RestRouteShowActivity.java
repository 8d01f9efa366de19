/*
 * Lets the user pick a destination by typing, by voice, from saved places or by tapping the map,
 * and then calculates and draws driving, cycling or walking routes to choose from before
 * RouteNaviActivity is started. Travel mode, single or multiple routes, destination input mode and
 * road preferences are saved in preferences and restored in initData. Most later changes
 * recalculate once endList holds a destination. Route results return through the navigation
 * listener callbacks, which fill routeOverlays and the detail panels, and tapping a panel selects
 * that overlay and starts navigation. Typed text drives a local record lookup plus an asynchronous
 * POI search whose list refresh is throttled, and the final speech recognition result is written
 * into the same destination field.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.oblatix.ulinkhand.GpsUtils;
import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.Profile;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.SharedUtils;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;
import com.oblatix.ulinkhand.baidu.recog.params.AllRecogParams;
import com.oblatix.ulinkhand.baidu.recog.params.OfflineRecogParams;
import com.oblatix.ulinkhand.baidu.recog.params.mini.AutoCheck;
import com.oblatix.ulinkhand.baidu.recog.params.recog.MyRecognizer;
import com.oblatix.ulinkhand.baidu.recog.params.recog.RecogResult;
import com.oblatix.ulinkhand.baidu.recog.params.recog.listener.StatusRecogListener;
import com.oblatix.ulinkhand.baidu.tts.TtsController;
import com.oblatix.ulinkhand.database.SearchFieldDBManager;
import com.oblatix.ulinkhand.service.CruiseUtils;
import com.oblatix.ulinkhand.service.HudDeviceManager;
import com.oblatix.ulinkhand.service.LocationInfo;
import com.oblatix.ulinkhand.ui.dialog.SetHomeDialog;
import com.oblatix.ulinkhand.ui.hud.adapter.PoiSearchAdapter;
import com.oblatix.ulinkhand.ui.hud.bean.BasePoiBean;
import com.oblatix.ulinkhand.ui.hud.bean.MyLocationInfo;
import com.oblatix.ulinkhand.ui.hud.bean.PoiBean;
import com.oblatix.ulinkhand.ui.hud.bean.PoiRecordBean;
import com.oblatix.ulinkhand.ui.hud.utils.FormatTool;
import com.oblatix.ulinkhand.ui.hud.utils.LocationTool;
import com.oblatix.ulinkhand.ui.hud.utils.MapTool;
import com.oblatix.ulinkhand.widget.MyDrawerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets navigation callbacks only between onStart and onStop, when it is added to and removed from
 * the shared AMapNavi instance. Location fixes arrive through LocationInfo, and the check box and
 * radio group listeners are attached in eventView. Most listener methods are empty; the ones that
 * act are the route calculation results, the location change and the option listeners.
 */
public class RestRouteShowActivity extends WhiteTitleBaseActivity implements
        AMapNaviListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, LocationInfo.OnLocationChangeListener {


    private static final String TAG = "RestRouteShowActivity";
    /**
     * Preference key for the travel mode, which holds one of the NAVI_WAY_* values.
     */
    private static final String naviWayKey = "navi_way";
    /**
     * Preference key for the road preference bit mask held in roadChooseWay.
     */
    private static final String roadChooseWayKey = "road_choose_way";
    /**
     * Preference key for the destination input mode, which holds one of the DESTINATION_* values.
     */
    private static final String destinationWayKey = "destination_choose_way";
    /**
     * Preference key for the single or multiple route choice, which holds one of the NAVI_CHOOSE_*
     * values.
     */
    private static final String naviPathKey = "navi_path";
    /**
     * Travel mode values. They are stored in naviWay and select which calculate call
     * startCalculate makes.
     */
    private final int NAVI_WAY_DRIVING = 1;
    private final int NAVI_WAY_CYCLING = 2;
    private final int NAVI_WAY_WALKING = 3;
    /**
     * Road preference bits, ORed into roadChooseWay. For example, avoid congestion plus highway
     * priority is 1 | 8 = 9. Each bit has its own clear mask in the check box listener.
     */
    private final int PATH_CHOOSE_AVOID_CONGESTION = 1;
    private final int PATH_CHOOSE_AVOID_CHARGE = 2;
    private final int PATH_CHOOSE_NOT_WALK_FAST = 4;
    private final int PATH_CHOOSE_HIGH_PRIORITY = 8;
    /**
     * Destination input modes: typing into endPointEditText, or tapping the map when isClickSelect
     * is true.
     */
    private final int DESTINATION_MANUAL_ENTER = 1;
    private final int DESTINATION_CLICK_MAP_CHOOSE = 2;
    /**
     * Route count choice. It decides whether startCalculate builds the strategy with
     * strategyConvert or with MapTool.getStrategyFlag.
     */
    private final int NAVI_CHOOSE_SINGLE_PATH = 1;
    private final int NAVI_CHOOSE_MULTI_PATH = 2;
    /**
     * Minimum gap in milliseconds between two immediate list refreshes in updateAdapter. A closer
     * refresh is deferred by this same delay.
     */
    private final int ADAPTER_NOTIFY_MIN_TIME = 200;
    /**
     * Map taps that come within this many milliseconds of the last destination choice are refused
     * with a toast.
     */
    private final int CLICK_CHOOSE_DESTINATION_INTERVAL = 1500;
    /**
     * Set by drawRoutes and cleared on calculation failure. changeRoute() does nothing while it is
     * false.
     */
    private boolean calculateSuccess = false;
    /**
     * Time of the last immediate notifyDataSetChanged in updateAdapter. Deferred refreshes do not
     * update it.
     */
    private long adapterNotifyTime;
    /**
     * Pending deferred list refresh, or null when none is scheduled. A newer request cancels it
     * and replaces it.
     */
    private Timer adapterTimer;
    /**
     * 列表适配器
     */
    private BaseAdapter adapter;
    /**
     * 当前搜索列表
     */
    private List<BasePoiBean> poiList;
    private SearchFieldDBManager fieldDBManager;
    /**
     * When true, the next change of the destination text clears this flag instead of starting a
     * POI search. This stops a chosen place name from being searched again.
     */
    private boolean poisNotChange;
    /**
     * poi 搜索
     */
    private PoiSearch poiSearch;
    private InputMethodManager inputMethodManager;
    /**
     * 地图
     */
    private AMap mAmap;
    MapView mapView;
    private MyLocationStyle myLocationStyle;
    private LatLng endLatLng;
    private NaviLatLng endNaviLatlng;
    private List<NaviLatLng> wayList = new ArrayList<>();
    private List<NaviLatLng> endList = new ArrayList<>();
    private Marker mStartMarker;
    private Marker mEndMarker;
    /**
     * Overlays keyed by route id. SparseArray keeps keys in ascending order, so the index
     * positions used by both changeRoute methods are positions in that sorted order, not route
     * ids.
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<>();
    private AMapNavi mAMapNavi;
    /**
     * Raised on every selection in changeRoute(), so the newly selected overlay is drawn above all
     * earlier ones.
     */
    private int zindex = 1;
    /**
     * Overlay index of the fastest route and of the shortest route. Both stay -1 when only one
     * route was drawn.
     */
    private int pathTMS = -1;
    private int pathDMS = -1;
    private AMapLocation mAMapLocation;
    /**
     * Main-thread handler that receives the speech recognizer's status messages and passes them to
     * handleMsg.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMsg(msg);
        }
    };
    private AllRecogParams apiParams;
    /**
     * 上次选择终点时间
     */
    private long chooseDotTime;
    /**
     * 是否离线的标识
     */
    protected boolean enableOffline = false;
    protected MyRecognizer myRecognizer;
    private MyLocationInfo myLocationInfo;

    /**
     * 定位回调
     */
    @Override
    public void onLocationChange(AMapLocation mAMapLocation) {
        this.mAMapLocation = mAMapLocation;
    }

    @Override
    public void onInitNaviSuccess() {
        LogTool.e(TAG, "onInitNaviSuccess: ");
    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {
        calculateSuccess = false;
        Toast.makeText(getApplicationContext(), MapTool.getErrorAdvice(i), Toast.LENGTH_SHORT).show();
        singlePathRoadDetailLayout.setVisibility(View.GONE);
        roadDetailLayout.setVisibility(View.GONE);
        pathCalculateState = false;
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // Old overlays are removed from the map and from routeOverlays first, so the indices found
        // below refer only to the routes drawn now.
        clearRoute();
        mAmap.clear();
        pathTMS = -1;
        pathDMS = -1;
        HashMap<Integer, AMapNaviPath> naviPaths = mAMapNavi.getNaviPaths();
        // Labels are reset to bare prefixes before the chosen paths' values are appended, so a
        // panel never shows figures from an earlier result.
        timeMostShortDistance.setText(getString(R.string.distance));
        timeMostShortTime.setText(getString(R.string.time));
        distanceMostShortDistance.setText(getString(R.string.distance));
        distanceMostShortTime.setText(getString(R.string.time));
        // The keys are route ids from getNaviPaths. With one path, both keys are that path's id.
        int tms = getPathShortestTimeKey(naviPaths);
        int dms = getPathShortestDistanceKey(naviPaths);
        AMapNaviPath dmsPath = naviPaths.get(dms);
        AMapNaviPath tmsPath = naviPaths.get(tms);
        // Equal keys mean one path is both fastest and shortest, so it is drawn once. That leaves
        // routeOverlays with a single entry, and pathTMS and pathDMS stay -1.
        if (tms == dms) {
            drawRoutes(dms, dmsPath);
            int allLength = dmsPath.getAllLength();
            int allTime = dmsPath.getAllTime();
            roadDetailLayout.setVisibility(View.GONE);
            singlePathRoadDetailLayout.setVisibility(View.VISIBLE);
            singlePathDetailDistance.setText(getString(R.string.distance) + FormatTool.longDistanceToStr(allLength));
            singlePathDetailTime.setText(getString(R.string.time) + FormatTool.longTimeToStr(allTime));
        } else {
            singlePathRoadDetailLayout.setVisibility(View.GONE);
            roadDetailLayout.setVisibility(View.VISIBLE);
            int allLengthTms = tmsPath.getAllLength();
            int allTimeTms = tmsPath.getAllTime();
            timeMostShortDistance.setText(getString(R.string.distance) +
                    FormatTool.longDistanceToStr(allLengthTms));
            timeMostShortTime.setText(getString(R.string.time) +
                    FormatTool.longTimeToStr(allTimeTms));
            // The shortest-distance overlay is drawn first and the fastest-time overlay second.
            // SparseArray orders its entries by key, so pathTMS and pathDMS are looked up as the
            // overlay indices of the two route ids once both are drawn.
            drawRoutes(dms, dmsPath);
            int allLengthDms = dmsPath.getAllLength();
            int allTimeDms = dmsPath.getAllTime();
            distanceMostShortDistance.setText(getString(R.string.distance) +
                    FormatTool.longDistanceToStr(allLengthDms));
            distanceMostShortTime.setText(getString(R.string.time) +
                    FormatTool.longTimeToStr(allTimeDms));

            drawRoutes(tms, tmsPath);
            pathTMS = routeOverlays.indexOfKey(tms);
            pathDMS = routeOverlays.indexOfKey(dms);
        }
        // Index 0 is the smallest route id among the drawn overlays. That route is made opaque,
        // the others are dimmed, and it becomes the engine's selected route.
        changeRoute(0);
        // Frames the start and end points when a last known location exists. The camera is centred
        // on the plain average of their latitudes and longitudes, and the zoom comes from their
        // straight-line distance.
        AMapLocation lastKnownLocation = locationInfo.getLastKnownLocation();
        if (lastKnownLocation != null) {
            LatLng startLatLng = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            float distance = AMapUtils.calculateLineDistance(endLatLng,
                    new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
            LatLng centerLatlng = new LatLng((startLatLng.latitude + endLatLng.latitude) / 2,
                    (startLatLng.longitude + endLatLng.longitude) / 2);
            routeToShow(distance, centerLatlng);
        }
        pathCalculateState = false;
    }



    /**
     * Picks the largest zoom from 14 down to 5 whose threshold exceeds the distance. The threshold
     * starts at 4000 m and doubles at each level down. For example, 10 km fails 4000 and 8000 and
     * passes 16000, so zoom 12 is used. Distances of 2048 km or more fall through to zoom 4.
     */
    private void routeToShow(float distance, LatLng centerLatlng) {
        // 按距离选择缩放级别，距离每翻一倍级别减一
        for (int level = 14; level > 4; level--) {
            if (distance < Math.pow(2, 14 - level) * 4000.0) {
                mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatlng, level));
                return;
            }
        }
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatlng, 4));
    }

    /**
     * Linear scan for the key of the path with the smallest total length. Because the comparison
     * is strict, a tie keeps the path met first in HashMap iteration order. An empty map returns
     * 0.
     */
    private int getPathShortestDistanceKey(HashMap<Integer, AMapNaviPath> naviPaths) {
        AMapNaviPath path = null;
        int index = 0;
        for (Map.Entry<Integer, AMapNaviPath> pathEntry : naviPaths.entrySet()) {
            AMapNaviPath value = pathEntry.getValue();
            int key = pathEntry.getKey();
            if (path == null) {
                path = value;
                index = key;
                continue;
            }
            if (path.getAllLength() > value.getAllLength()) {
                path = value;
                index = key;
            }
        }
        return index;
    }

    /**
     * Same scan as getPathShortestDistanceKey, but comparing total time. Ties keep the first path
     * in iteration order, and an empty map returns 0.
     */
    private int getPathShortestTimeKey(HashMap<Integer, AMapNaviPath> naviPaths) {
        AMapNaviPath path = null;
        int index = 0;
        for (Map.Entry<Integer, AMapNaviPath> pathEntry : naviPaths.entrySet()) {
            AMapNaviPath value = pathEntry.getValue();
            int key = pathEntry.getKey();
            if (path == null) {
                path = value;
                index = key;
                continue;
            }
            if (path.getAllTime() > value.getAllTime()) {
                path = value;
                index = key;
            }
        }
        return index;
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        LogTool.e(TAG, "onCalculateRouteSuccess: ");
        int routeid = aMapCalcRouteResult.getRouteid();

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        LogTool.e(TAG, "onCalculateRouteFailure: ");

    }

    /**
     * Each call adds one overlay without traffic colouring and flattens the camera tilt. The
     * overlay is stored under its route id, and put replaces any entry already held for that id.
     */
    private void drawRoutes(int id, AMapNaviPath path) {
        calculateSuccess = true;
        mAmap.moveCamera(CameraUpdateFactory.changeTilt(0));
        RouteOverLay routeOverLay = new RouteOverLay(mAmap, path, this);
        routeOverLay.setTrafficLine(false);
        routeOverLay.addToMap();
        routeOverlays.put(id, routeOverLay);
    }

    /**
     * Selects an overlay by index position. Navigation is stopped first in every case, but for -1,
     * which is what pathTMS and pathDMS hold after a single-route result, nothing is selected or
     * re-coloured.
     */
    private void changeRoute(int i) {

        mAMapNavi.stopNavi();
        if (i > -1 && i <= routeOverlays.size()) {
            int selectKey = routeOverlays.keyAt(i);
            // All overlays are dimmed to 0.4 before the chosen one is set back to full opacity, so
            // exactly one drawn route appears highlighted.
            for (int j = 0; j < routeOverlays.size(); j++) {
                int key = routeOverlays.keyAt(j);
                routeOverlays.get(key).setTransparency(0.4f);
            }
            routeOverlays.get(selectKey).setTransparency(1);
            mAMapNavi.selectRouteId(selectKey);
        }
    }

    /**
     * Cycles through the drawn routes, one per call, as the selectroute click handler. With one
     * route it selects that route and fills the single-route panel from the engine's current path.
     */
    public void changeRoute() {
        LogTool.e(TAG, "changeRoute: 选择路径 ");
        if (!calculateSuccess) {
            return;
        }
        if (routeOverlays.size() == 1) {
            int id = routeOverlays.keyAt(0);
            mAMapNavi.selectRouteId(routeOverlays.keyAt(0));
            roadDetailLayout.setVisibility(View.GONE);
            singlePathRoadDetailLayout.setVisibility(View.VISIBLE);
            int allLength = mAMapNavi.getNaviPath().getAllLength();
            singlePathDetailDistance.setText(getString(R.string.distance) + FormatTool.longDistanceToStr(allLength));
            int allTime = mAMapNavi.getNaviPath().getAllTime();
            singlePathDetailTime.setText(getString(R.string.time) + FormatTool.longTimeToStr(allTime));
        } else if (routeOverlays.size() > 1) {
            // routeIndex wraps to 0 once it passes the last overlay. With three routes, successive
            // calls select positions 0, 1, 2, 0 and so on.
            if (routeIndex >= routeOverlays.size()) {
                routeIndex = 0;
            }
            int selectKey = routeOverlays.keyAt(routeIndex);
            for (int i = 0; i < routeOverlays.size(); i++) {
                int key = routeOverlays.keyAt(i);
                routeOverlays.get(key).setTransparency(0.4f);
            }
            routeOverlays.get(selectKey).setTransparency(1);
            // Raising the z-index each time keeps the newly selected line on top where routes
            // overlap.
            routeOverlays.get(selectKey).setZindex(zindex++);
            mAMapNavi.selectRouteId(selectKey);
            LogTool.w(TAG, "mAMapNavi.getNaviPath().getCoordList() --->" +
                    "\tsize = " + mAMapNavi.getNaviPath().getCoordList().size() +
                    ";\tbytes = " + mAMapNavi.getNaviPath().getCoordList().toString().getBytes().length);

            // Advanced after selecting, so the next call moves to the following route.
            routeIndex++;
            // Reads the restriction info of the now-selected path and shows its title only when it
            // is not empty.
            AMapRestrictionInfo amapRestrictionInfo = mAMapNavi.getNaviPath().getRestrictionInfo();
            String restrictionTitle = amapRestrictionInfo.getRestrictionTitle();
            if (!TextUtils.isEmpty(restrictionTitle)) {
                Toast.makeText(this, amapRestrictionInfo.getRestrictionTitle(), Toast.LENGTH_SHORT).show();
            }
            singlePathRoadDetailLayout.setVisibility(View.GONE);
            if (roadDetailLayout.getVisibility() != View.VISIBLE) {
                roadDetailLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Each overlay is taken off the map before the array is emptied. Clearing the array alone
     * would leave the lines drawn.
     */
    private void clearRoute() {
        for (int i = 0; i < routeOverlays.size(); i++) {
            RouteOverLay routeOverlay = routeOverlays.valueAt(i);
            routeOverlay.removeFromMap();
        }
        routeOverlays.clear();
    }

    /**
     * Road preference flags that mirror the four check boxes. startCalculate passes them to
     * strategyConvert in multi-route mode.
     */
    private boolean isCongestion, isCost, isHightspeed, isAvoidhightspeed;
    CheckBox congestion;

    CheckBox cost;

    CheckBox hightspeed;

    CheckBox avoidhightspeed;

    /**
     * Requires a path to be selected in the engine; otherwise a toast asks for a destination.
     * Depending on GpsUtils.getGpsStatus, it either starts RouteNaviActivity with the gps extra
     * and queues a spoken greeting, or shows the GPS dialog.
     */
    private void startNavigation() {
        Intent gpsIntent = new Intent(getApplicationContext(),
                RouteNaviActivity.class);
        if (mAMapNavi.getNaviPath() == null) {
            Toast.makeText(RestRouteShowActivity.this, getString(R.string.none_set_destination), Toast.LENGTH_SHORT).show();
        } else {
            boolean isGpsOpen = !GpsUtils.getGpsStatus(this);
            if (isGpsOpen) {
                gpsIntent.putExtra(getString(R.string.gps), true);
                startActivity(gpsIntent);
                TtsController.getInstance(this).addSpeakText("欢迎使用优视驾。。");
            } else {
                noGpsShowDialog();
            }
        }
    }

    /**
     * The positive button closes the dialog and calls GpsUtils.gotoOpenGps. The negative button
     * only closes it.
     */
    private void noGpsShowDialog() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.hint))
                .setMessage(getString(R.string.open_gps_hint)).
                setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        GpsUtils.gotoOpenGps(RestRouteShowActivity.this);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPermission();
        apiParams = new AllRecogParams();
        apiParams.initSamplePath(this);
        setContentView(R.layout.activity_rest_calculate);
        ButterKnife.bind(this);
        initView();
        mapView.onCreate(savedInstanceState);
        mAmap = mapView.getMap();
        mAmapInit();
        myLocationStyle = new MyLocationStyle();
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.readNaviInfo();
        initData();
        eventView();
        CruiseUtils.getInstance(this).setNaviStatus(true);
        backMyLocation();
        initRecog();
        locationInfo.enableBackground();
    }

    /**
     * 路况图标
     */
    ImageView realRoadCondition;

    /**
     * 地图设置内部跳转地图类型，勾选框
     */
    ImageView map1;

    ImageView map2;

    ImageView map3;


    @OnClick({
            R.id.satellite_map, R.id.night_style, R.id.standard_map,
            R.id.real_road_condition})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.night_style:
                mAmap.setMapType(3);
                map1.setImageBitmap(null);
                map2.setImageBitmap(null);
                map3.setImageResource(R.mipmap.icon_map_selected);

                break;
            case R.id.satellite_map:
                mAmap.setMapType(2);
                map1.setImageBitmap(null);
                map2.setImageResource(R.mipmap.icon_map_selected);
                map3.setImageBitmap(null);
                break;
            case R.id.standard_map:
                mAmap.setMapType(1);
                map1.setImageResource(R.mipmap.icon_map_selected);
                map2.setImageBitmap(null);
                map3.setImageBitmap(null);
                break;
            case R.id.real_road_condition:
                // The traffic layer is set from the icon's state before that state is flipped, so
                // the two stay in step.
                mAmap.setTrafficEnabled(!realRoadCondition.isSelected());
                realRoadCondition.setSelected(!realRoadCondition.isSelected());
                break;
            default:
                break;
        }
    }


    /**
     * Two-route panel and single-route panel. They are shown one at a time by the calculation
     * callbacks and changeRoute.
     */
    LinearLayout roadDetailLayout;
    RelativeLayout singlePathRoadDetailLayout;
    TextView singlePathDetailDistance;
    TextView singlePathDetailTime;

    RadioGroup pathNumberChooseRadioGroup;
    /**
     * 单路径
     */
    RadioButton singlePath;
    /**
     * 多路径
     */
    RadioButton multiPath;
    /**
     * 时间最短
     */
    TextView timeMostShortTime;
    /**
     * 距离最短
     */
    TextView distanceMostShortDistance;

    TextView timeMostShortDistance;

    /**
     * 耗费时间
     */
    TextView distanceMostShortTime;

    RelativeLayout distanceMostShortLayout;
    RelativeLayout timeMostShortLayout;
    View companyText;
    View homeText;


    /**
     * True in tap-on-map destination mode. Map taps are ignored as destinations while it is false.
     */
    private boolean isClickSelect;

    @Override
    protected void onStart() {
        super.onStart();
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        LogTool.e(TAG, "onResume: naviPath = " + mAMapNavi.getNaviPath() + " routeOverlays.size() = " + routeOverlays.size());
        locationInfo.startQueryLocation();
        moveMyLocationCenter(12);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAMapNavi.removeAMapNaviListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        /* 返回键 */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listViewLayout.getVisibility() == View.VISIBLE) {
                listViewLayout.setVisibility(View.GONE);
            } else if (drawerLayout.isDrawerOpen(drawerRightLayout)) {
                drawerLayout.closeDrawer(drawerRightLayout);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // The recognizer is released first. Cruise restarts on the new navigator once this one is
        // destroyed, when a HUD device is connected, and the navi status that onCreate set is
        // then cleared.
        myRecognizer.release();
        super.onDestroy();
        wayList.clear();
        endList.clear();
        routeOverlays.clear();
        locationInfo.disableBackground();
        mapView.onDestroy();
        mAMapNavi.removeAMapNaviListener(this);
        locationInfo.removeLocationChangeListener(this);
        mAMapNavi.destroy();
        if (HudDeviceManager.getInstance(this).isConnect()) {
            CruiseUtils.getInstance(this).startCruise();
        }
        mAmap.removecache();
        CruiseUtils.getInstance(this).setNaviStatus(false);
    }

    /**
     * 1 2 3
     */
    private int naviWay;
    /**
     * 1 2
     */
    private int naviPath;
    private int destinationWay;
    private int roadChooseWay;

    /**
     * Restores the saved plate number when one exists. It also wires the close button that hides
     * the search list and the voice input controls.
     */
    private void initView() {
        String plateNumber = SharedUtils.getSPString(this, "plate_number", null);
        if (plateNumber != null) {
            plateNumberEt.setText(plateNumber);
        }
        findViewById(R.id.shut_down_list_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listViewLayout.setVisibility(View.GONE);
            }
        });
        initRecogDialog();
    }


    /**
     * Created in initData. It supplies location fixes, the last known location for route framing
     * and the city for POI searches.
     */
    private LocationInfo locationInfo;


    /**
     * Restores the saved options into both the fields and the views, adds the start and end
     * markers, and fills the list with stored search records. It also wires the home and company
     * shortcuts.
     */
    private void initData() {
        realRoadCondition.setSelected(true);
        mAmap.setTrafficEnabled(true);
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        locationInfo = new LocationInfo(this);
        locationInfo.startQueryLocation();
        locationInfo.addLocationChangeListener(this);
        mStartMarker = mAmap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(), R.mipmap.start))));
        mEndMarker = mAmap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(), R.mipmap.end))));
        // Driving is the default mode. Only driving shows the road preference layout.
        naviWay = SharedUtils.getSPInt(this, naviWayKey, NAVI_WAY_DRIVING);
        if (naviWay == NAVI_WAY_DRIVING) {
            naviWayDriving.setChecked(true);
            drivingPreferencesLayout.setVisibility(View.VISIBLE);
        } else if (naviWay == NAVI_WAY_CYCLING) {
            drivingPreferencesLayout.setVisibility(View.INVISIBLE);
            naviWayCycling.setChecked(true);
        } else if (naviWay == NAVI_WAY_WALKING) {
            drivingPreferencesLayout.setVisibility(View.INVISIBLE);
            naviWayWalking.setChecked(true);
        }
        // Multiple routes is the default when nothing is stored.
        naviPath = SharedUtils.getSPInt(this, naviPathKey, NAVI_CHOOSE_MULTI_PATH);
        if (naviPath == NAVI_CHOOSE_SINGLE_PATH) {
            singlePath.setChecked(true);
        } else if (naviPath == NAVI_CHOOSE_MULTI_PATH) {
            multiPath.setChecked(true);
        }
        // Manual entry is the default. It shows the edit text and focuses it, while tap mode shows
        // the read-only label instead.
        destinationWay = SharedUtils.getSPInt(this, destinationWayKey, DESTINATION_MANUAL_ENTER);
        if (destinationWay == DESTINATION_CLICK_MAP_CHOOSE) {
            isClickSelect = true;
            clickMapChoose.setChecked(true);
            endPointText.setText(getString(R.string.click_map_choose));
            endPointText.setVisibility(View.VISIBLE);
            endPointEditText.setVisibility(View.INVISIBLE);
        } else if (destinationWay == DESTINATION_MANUAL_ENTER) {
            isClickSelect = false;
            manualEnterDestination.setChecked(true);
            endPointText.setVisibility(View.GONE);
            endPointEditText.setVisibility(View.VISIBLE);
            endPointEditText.requestFocus();
        }
        // Each stored bit checks its box and sets its flag. A stored 6, for example, checks avoid
        // tolls and avoid highways.
        roadChooseWay = SharedUtils.getSPInt(this, roadChooseWayKey, 0);
        if ((roadChooseWay & PATH_CHOOSE_AVOID_CHARGE) != 0) {
            isCost = true;
            cost.setChecked(true);
        }
        if ((roadChooseWay & PATH_CHOOSE_AVOID_CONGESTION) != 0) {
            isCongestion = true;
            congestion.setChecked(true);
        }
        if ((roadChooseWay & PATH_CHOOSE_HIGH_PRIORITY) != 0) {
            isHightspeed = true;
            hightspeed.setChecked(true);
        }
        if ((roadChooseWay & PATH_CHOOSE_NOT_WALK_FAST) != 0) {
            isAvoidhightspeed = true;
            avoidhightspeed.setChecked(true);
        }
        // myLocationInfo stays null when no fix is available yet. The adapter receives whichever
        // value it has.
        mAMapLocation = locationInfo.getAMapLocation();
        if (mAMapLocation != null) {

            myLocationInfo = new MyLocationInfo(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
        }

        // Stored records are shown at once, and the list opens only when at least one exists.
        poiList = new ArrayList();
        //查询收藏等内容并且添加
        fieldDBManager = new SearchFieldDBManager(this);
        List<BasePoiBean> list = fieldDBManager.queryAllField();
        if (list.size() > 0) {
            BasePoiBean.addBasePoiList(poiList, list);
            listViewLayout.setVisibility(View.VISIBLE);
        }
        adapter = new PoiSearchAdapter(this, poiList, myLocationInfo);
        listView.setAdapter(adapter);

        // Home coordinates are stored as strings by the long-click dialog and parsed back here.
        // Without both of them a toast explains how to set them.
        homeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String homeTitle = SharedUtils.getSPString(RestRouteShowActivity.this, "home_title", null);
                String longitude = SharedUtils.getSPString(RestRouteShowActivity.this, "home_longitude", null);
                String latitude = SharedUtils.getSPString(RestRouteShowActivity.this, "home_latitude", null);
                LatLng loc = null;
                if (latitude != null && longitude != null) {
                    double lat = Double.parseDouble(latitude);
                    double lng = Double.parseDouble(longitude);
                    loc = new LatLng(lat, lng);
                }
                if (loc != null) {

                    listViewLayout.setVisibility(View.GONE);
                    setEndPath(loc, homeTitle);
                } else {
                    Toast.makeText(RestRouteShowActivity.this, "长按搜索的结果进行设置！", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Same as the home shortcut, using the company keys.
        companyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String companyTitle = SharedUtils.getSPString(RestRouteShowActivity.this, "company_title", null);
                String longitude = SharedUtils.getSPString(RestRouteShowActivity.this, "company_longitude", null);
                String latitude = SharedUtils.getSPString(RestRouteShowActivity.this, "company_latitude", null);
                LatLng latLng = null;
                if (latitude != null && longitude != null) {
                    double lat = Double.parseDouble(latitude);
                    double lng = Double.parseDouble(longitude);
                    latLng = new LatLng(lat, lng);
                }
                if (latLng != null) {
                    setEndPath(latLng, companyTitle);
                    listViewLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(RestRouteShowActivity.this, "长按搜索的结果进行设置!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * 车牌号码
     */
    EditText plateNumberEt;


    /**
     * Attaches the option listeners, the panel taps that select a route and navigate, the map tap
     * destination handler, the text watchers, the list click handlers and the drawer controls.
     */
    private void eventView() {


        // 选项监听
        congestion.setOnCheckedChangeListener(this);
        cost.setOnCheckedChangeListener(this);
        hightspeed.setOnCheckedChangeListener(this);
        avoidhightspeed.setOnCheckedChangeListener(this);
        naviWayRadioGroup.setOnCheckedChangeListener(this);
        destinationChooseWayRadioGroup.setOnCheckedChangeListener(this);
        pathNumberChooseRadioGroup.setOnCheckedChangeListener(this);
        // Tapping the fastest-route panel selects its overlay by index and then tries to start
        // navigation.
        timeMostShortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRoute(pathTMS);
                startNavigation();
            }
        });

        // Tapping the shortest-route panel does the same with pathDMS.
        distanceMostShortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRoute(pathDMS);

                startNavigation();
            }
        });
        // In the single-route panel, index 0 is the only drawn overlay.
        singlePathRoadDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRoute(0);
                startNavigation();
            }
        });
        // Each tap also requests a location update. A tap during a calculation shows a toast and
        // clears the busy flag. Otherwise a tap counts only in tap mode, only after the interval
        // since the last choice, and only where map data is available.
        mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(final LatLng latLng) {

                getLocationData();
                if (pathCalculateState) {
                    Toast.makeText(RestRouteShowActivity.this, "路径计算中，请稍后再试！", Toast.LENGTH_SHORT).show();
                    pathCalculateState = false;
                } else {
                    if (isClickSelect) {
                        // For example, a tap 900 ms after the last choice is refused, while one at
                        // 1600 ms is accepted.
                        if (System.currentTimeMillis() - chooseDotTime < CLICK_CHOOSE_DESTINATION_INTERVAL) {
                            Toast.makeText(RestRouteShowActivity.this, getString(R.string.calculate_need_time), Toast.LENGTH_SHORT).show();
                        } else {
                            CoordinateConverter converter = new CoordinateConverter(RestRouteShowActivity.this);
                            //计算是否在中国内部。
                            boolean isAMapDataAvailable = CoordinateConverter.isAMapDataAvailable(latLng.latitude, latLng.longitude);
                            if (!isAMapDataAvailable) {
                                Toast.makeText(RestRouteShowActivity.this, getString(R.string.current_not_calculate_this_destination), Toast.LENGTH_SHORT).show();
                            } else {
                                // An accepted tap resets the interval, places the end marker,
                                // makes this point the only destination and calculates. The label
                                // shows the address resolved for the point.
                                chooseDotTime = System.currentTimeMillis();
                                endLatLng = latLng;
                                endNaviLatlng = new NaviLatLng(endLatLng.latitude, endLatLng.longitude);
                                mEndMarker.setPosition(endLatLng);//导航终点。
                                endList.clear();
                                endList.add(endNaviLatlng);
                                startCalculate();
                                endPointText.setText(LocationTool.coordToAddress(RestRouteShowActivity.this, latLng));
                            }
                        }

                    }
                }

            }
        });
        // Every edit is saved. Once the text has at least 7 characters and a destination exists,
        // each further edit recalculates so the plate reaches the car info.
        plateNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 7 && endList.size() > 0) {
                    startCalculate();
                }
                SharedUtils.putSPString(RestRouteShowActivity.this, "plate_number", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Type 1 items are stored records. Type 2 items are search results, which are saved to the
        // database when chosen. The work is posted to the main looper to run after the click
        // returns.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        String name = "";
                        LatLng loc = null;
                        int type = poiList.get(position).getType();
                        if (type == 1) {
                            PoiRecordBean poiRecord = (PoiRecordBean) poiList.get(position);
                            name = poiRecord.getName();
                            loc = new LatLng(poiRecord.getLatitude(), poiRecord.getLongitude());
                        } else if (type == 2) {
                            PoiBean poi = (PoiBean) poiList.get(position);
                            LatLonPoint searchLatLonPoint = poi.getPoiItem().getLatLonPoint();
                            loc = new LatLng(searchLatLonPoint.getLatitude(), searchLatLonPoint
                                    .getLongitude());
                            name = poi.getPoiItem().getTitle();
                            fieldDBManager.insertField(name, searchLatLonPoint);
                        }
                        showListView(false);
                        // Set so the text written by setEndPath does not start a new search for
                        // the chosen name.
                        poisNotChange = true;
                        setEndPath(loc, name);
                    }
                });

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (poiList.get(position).getType() == 1) {
                    ((PoiRecordBean) poiList.get(position)).getName();
                }
                // The dialog stores the item's title and coordinates under the home or company
                // keys. Those keys are the ones the shortcuts in initData read.
                SetHomeDialog homeDialog = new SetHomeDialog(RestRouteShowActivity.this, new SetHomeDialog.SelectEvent() {
                    @Override
                    public void onSelectHome() {
                        String title = "";
                        double longitudeDouble = 0;
                        double latitudeDouble = 0;
                        if (poiList.get(position).getType() == 1) {
                            PoiRecordBean poi = (PoiRecordBean) poiList.get(position);
                            title = poi.getName();
                            latitudeDouble = poi.getLatitude();
                            longitudeDouble = poi.getLongitude();
                        } else {
                            PoiItem poi = ((PoiBean) poiList.get(position)).getPoiItem();
                            title = poi.getTitle();
                            LatLonPoint latLonPoint = poi.getLatLonPoint();
                            longitudeDouble = latLonPoint.getLongitude();
                            latitudeDouble = latLonPoint.getLatitude();

                        }
                        SharedUtils.putSPString(RestRouteShowActivity.this, "home_title", title);
                        // Coordinates are stored as double-to-string text, so Double.parseDouble
                        // in the shortcuts can read them back.
                        SharedUtils.putSPString(RestRouteShowActivity.this, "home_longitude", longitudeDouble + "");
                        SharedUtils.putSPString(RestRouteShowActivity.this, "home_latitude", latitudeDouble + "");
                        Toast.makeText(RestRouteShowActivity.this, "已设置" + title + "为家", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSelectCompany() {
                        String title = "";
                        double longitudeDouble = 0;
                        double latitudeDouble = 0;
                        if (poiList.get(position).getType() == 1) {
                            PoiRecordBean poi = (PoiRecordBean) poiList.get(position);
                            title = poi.getName();
                            latitudeDouble = poi.getLatitude();
                            longitudeDouble = poi.getLongitude();
                        } else {
                            PoiItem poi = ((PoiBean) poiList.get(position)).getPoiItem();
                            title = poi.getTitle();
                            LatLonPoint latLonPoint = poi.getLatLonPoint();
                            longitudeDouble = latLonPoint.getLongitude();
                            latitudeDouble = latLonPoint.getLatitude();

                        }
                        SharedUtils.putSPString(RestRouteShowActivity.this, "company_title", title);
                        SharedUtils.putSPString(RestRouteShowActivity.this, "company_longitude", longitudeDouble + "");
                        SharedUtils.putSPString(RestRouteShowActivity.this, "company_latitude", latitudeDouble + "");
                        Toast.makeText(RestRouteShowActivity.this, "已设置" + title + "为公司", Toast.LENGTH_SHORT).show();
                    }
                });
                homeDialog.show();
                return true;
            }
        });
        // Each edit rebuilds the list from the records whose names contain the text, then searches
        // online for non-empty text. The edit that comes from choosing a place only clears
        // poisNotChange.
        endPointEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogTool.e(TAG, "onTextChanged: end - - - - - - - - - - - - >"+String.valueOf(s)+";\t2;\t"+ poisNotChange + "\nqueryContainList(s).size() = " + queryContainList(s).size());
                            // The list is cleared and refilled with local matches on every edit,
                            // so search results from earlier text do not remain.
                            poiList.clear();
                            if (queryContainList(s).size() > 0) {
                                LogTool.e(TAG, "run: -----------");
                                poiList.addAll(queryContainList(s));
                            }
                            // The list is told of the change at once, before any layout.
                            adapter.notifyDataSetChanged();
                            // Empty text with stored records refreshes through updateAdapter,
                            // which also opens the list.
                            if (false == poisNotChange) {
                                if (!TextUtils.isEmpty(s)) {
                                    searchPoi(s.toString());
                                } else if (queryContainList(s).size() > 0) {
                                    updateAdapter();
                                }
                            } else {
                                poisNotChange = false;//释放
                            }
                        }
                    });
                } catch (Exception e) {
                    LogTool.e(TAG, "onTextChanged: " + e);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        endPointEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListView(true);
            }
        });


        /**
         * 地图设置监听
         */
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Hides the soft keyboard once the drawer has slid past 4 percent, and only if the
                // keyboard is showing.
                LogTool.e(TAG, "onDrawerSlide: " + slideOffset);
                boolean softKeyboardShowing = isSoftKeyboardShowing();
                if (slideOffset > 0.04 && softKeyboardShowing && inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // The settings icon opens the right-hand drawer, which holds the map type and route
        // options.
        findViewById(R.id.map_setting_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(drawerRightLayout);
            }
        });

        // Recentres on the current or cached position, or starts locating when neither exists.
        findViewById(R.id.my_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogTool.w(TAG, "onClick: " + (v.getId() == R.id.my_location));
                moveMyLocationCenter(12);
            }
        });

    }

    /**
     * Moves the zoom controls and logs the position the map reports.
     */
    private void mAmapInit() {
        UiSettings uiSettings = mAmap.getUiSettings();
        uiSettings.setZoomPosition(1);
        LogTool.e(TAG, "onCreate: zoomPosition = " + uiSettings.getZoomPosition());
    }

    /**
     * Throttles list refreshes. A call more than 200 ms after the last immediate refresh notifies
     * at once. A closer call defers the refresh through adapterNotifyTimer. Either way the list is
     * made visible.
     */
    private void updateAdapter() {

        long nowNotifyTime = System.currentTimeMillis();
        if (nowNotifyTime - adapterNotifyTime > ADAPTER_NOTIFY_MIN_TIME) {
            adapterNotifyTime = nowNotifyTime;
            adapter.notifyDataSetChanged();
        } else {
            adapterNotifyTimer();
        }
        if (listViewLayout.getVisibility() == View.GONE) {
            listViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the last request within a burst survives. For example, calls at 100 ms and 150 ms after
     * an immediate refresh leave one refresh at about 350 ms. The timer thread hands the refresh
     * to the UI thread.
     */
    private void adapterNotifyTimer() {
        if (adapterTimer != null) {
            adapterTimer.cancel();
        }
        adapterTimer = new Timer();
        adapterTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        adapterTimer = null;
                    }
                });
            }
        }, ADAPTER_NOTIFY_MIN_TIME);
    }

    /**
     * 展示ListView
     */
    private void showListView(final boolean flag) {
        // The change is posted rather than applied at once, so it runs after work already queued
        // on the main looper, such as the item click's own posted work.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int visibility = listViewLayout.getVisibility();
                if (flag) {
                    if (visibility != View.VISIBLE) {
                        listViewLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (View.GONE != visibility) {
                        listViewLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 语音输入
     */
    private void startDictation() {
        startRecog();
    }

    /**
     * poi搜索
     */
    private void searchPoi(final String finalString) {
        // Empty text never starts a search.
        if (TextUtils.isEmpty(finalString)) {
            return;
        }
        // The search is limited to the city of the last location fix; before the first fix it
        // searches everywhere.
        AMapLocation location = locationInfo.getAMapLocation();
        PoiSearch.Query query = new PoiSearch.Query(finalString, "", location == null ? "" : location.getCity());
        // A new search object is made per query. Its callback posts onto the main looper, appends
        // any results to poiList and refreshes through updateAdapter.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(final PoiResult poiResult, final int errcode) {
                try {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // 1000 is the success code checked for the search callback. A result
                            // of "。" is treated as an empty voice result, so no toast is shown for
                            // it. The list shows what poiList holds either way.
                            if (errcode == 1000) {
                                if (null != poiResult && poiResult.getPois().size() > 0) {
                                    poiList = BasePoiBean.addPoiBeanList(poiList, poiResult.getPois());
                                } else {
                                    if (!finalString.equals("。")) {
                                        Toast.makeText(RestRouteShowActivity.this, "没有搜索到：" + finalString, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                if (!finalString.equals("。")) {
                                    Toast.makeText(RestRouteShowActivity.this, "没有搜索到：" + finalString, Toast.LENGTH_SHORT).show();
                                }
                            }
                            updateAdapter();
                        }
                    });
                } catch (Exception e) {
                    LogTool.e(TAG, "onPoiSearched: " + e);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * 启动定位
     */
    private void backMyLocation() {
        // Sets the location style to type 5 and turns the location layer on. onCreate uses this
        // for the normal display.
        myLocationStyle.myLocationType(5);
        mAmap.setMyLocationStyle(myLocationStyle);
        mAmap.setMyLocationEnabled(true);
    }

    /**
     * Requests a location, switches the style to type 4 and, after one second, returns to the
     * style set by backMyLocation.
     */
    private void backMyLocationCenter() {
        getLocationData();
        myLocationStyle.myLocationType(4);
        mAmap.setMyLocationStyle(myLocationStyle);
        mAmap.setMyLocationEnabled(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backMyLocation();
            }
        }, 1000);
    }

    private void moveMyLocationCenter(float zoomLevel) {
        // Without any known position, it asks for a fix and uses the location layer to find it.
        // Otherwise the camera moves straight to that position, keeping the current zoom.
        LatLng loc = getMyLatLng();
        if (loc == null) {
            locationInfo.startQueryLocation();
            backMyLocationCenter();
        } else {
            mAmap.moveCamera(CameraUpdateFactory.newLatLng(loc));
        }
    }

    private void getLocationData() {
        locationInfo.startQueryLocation();
    }

    /**
     * Prefers the live fix and caches it as "lat,lng" text. Without a fix it falls back to the
     * cache, for example "31.2,121.4" gives that point. A cache that does not split into exactly
     * two parts yields null.
     */
    private LatLng getMyLatLng() {
        LatLng loc = null;
        String aBefore = SharedUtils.getSPString(this, Profile.BEFORE_LOCATION_LATLNG, null);
        if (mAMapLocation != null) {
            double latitude = mAMapLocation.getLatitude();
            double longitude = mAMapLocation.getLongitude();
            loc = new LatLng(latitude, longitude);
            SharedUtils.putSPString(this, Profile.BEFORE_LOCATION_LATLNG, latitude + "," + longitude);
        } else if (aBefore != null) {
            String[] split = aBefore.split(",");
            if (split.length == 2) {
                loc = new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
            }
        }
        return loc;
    }

    /**
     * Compares the decor view height with the bottom of the visible frame. For example, a height
     * of 1920 with a frame bottom of 1100 means the keyboard covers 820 pixels, which returns
     * true.
     */
    private boolean isSoftKeyboardShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        this.getWindow().getDecorView().
                getWindowVisibleDisplayFrame(rect);
        LogTool.e(TAG, "- - - - - rect.bottom =" + rect.bottom + "; height = " + screenHeight + "- - - - - - - - - - - - ");
        //若满足此条件，说明输入法正在显示
        return screenHeight - rect.bottom > 0;

    }

    /**
     * Set after each calculation request, and cleared by the success and failure callbacks or by a
     * blocked tap.
     */
    private boolean pathCalculateState;

    private void startCalculate() {

        // pathCalculateState guards against a second calculation starting while one is still
        // pending. A tap during a calculation shows a toast and clears the flag, so the very next
        // tap is let through even if the first result has not yet come back.
        if (pathCalculateState) {
            Toast.makeText(this, "路径计算中，请稍后再试！", Toast.LENGTH_SHORT).show();
            pathCalculateState = false;
        } else {
            clearRoute();
            roadDetailLayout.setVisibility(View.GONE);
            singlePathRoadDetailLayout.setVisibility(View.GONE);
            // Driving uses endList and wayList with a strategy. Cycling and walking pass only
            // endNaviLatlng, so waypoints are not used for them.
            if (naviWay == NAVI_WAY_DRIVING) {
                int strategy = 0;
                // Multi-route mode builds the strategy from the four flags, with multiple routes
                // requested. Single-route mode maps the roadChooseWay bits through
                // MapTool.getStrategyFlag.
                if (naviPath == NAVI_CHOOSE_MULTI_PATH) {
                    strategy = mAMapNavi.strategyConvert(isCongestion, isAvoidhightspeed, isCost, isHightspeed, true);
                } else if (naviPath == NAVI_CHOOSE_SINGLE_PATH) {
                    strategy = MapTool.getStrategyFlag(roadChooseWay);
                }
                // A negative strategy skips the request, yet the busy flag below is still set.
                if (strategy >= 0) {
                    String plateNumber = plateNumberEt.getText().toString();
                    if (plateNumber != null) {
                        // The plate text, even when empty, is passed as the car number with
                        // restriction on. The engine can then take plate restrictions into
                        // account.
                        AMapCarInfo carInfo = new AMapCarInfo();
                        carInfo.setCarNumber(plateNumber);
                        carInfo.setRestriction(true);
                        mAMapNavi.setCarInfo(carInfo);
                    }
                    mAMapNavi.calculateDriveRoute(endList, wayList, strategy);
                }

            } else if (naviWay == NAVI_WAY_CYCLING) {
                mAMapNavi.calculateRideRoute(endNaviLatlng);

            } else {
                mAMapNavi.calculateWalkRoute(endNaviLatlng);
            }
            // Set after any branch, so map taps and option changes are blocked until a callback or
            // a blocked tap clears it.
            pathCalculateState = true;
        }
    }


    /**
     * 设置终点并计算路径
     */
    public void setEndPath(LatLng loc, String title) {
        // Records the choice time and makes this point the only destination before calculating. It
        // then writes the title into both fields with poisNotChange set, so the text watcher skips
        // the search. The flag is released again after one second.
        chooseDotTime = System.currentTimeMillis();
        endNaviLatlng = new NaviLatLng(loc.latitude, loc.longitude);
        endLatLng = loc;
        mEndMarker.setPosition(endLatLng);//导航终点。
        endList.clear();
        endList.add(endNaviLatlng);
        if (endList != null && endList.size() > 0) {
            startCalculate();
        }
        poisNotChange = true;
        endPointText.setText(title);
        endPointEditText.setText(title);
        endPointEditText.setSelection(endPointEditText.length());
        endPointEditText.requestFocus(View.FOCUS_RIGHT);
        // Clears poisNotChange after one second, in case the text change never consumed it.
        timerPoisNotChange();
    }

    private void timerPoisNotChange() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                poisNotChange = false;
            }
        }, 1000);
    }

    /**
     * Position in routeOverlays that changeRoute() selects next. It wraps to 0 when past the end.
     */
    private int routeIndex;

    /**
     * 数据库查询条件
     */
    private List<BasePoiBean> queryContainList(CharSequence query) {
        List<BasePoiBean> tempList = new ArrayList<>();
        List<BasePoiBean> list = fieldDBManager.queryAllField();
        // Empty text returns every stored record unfiltered.
        if (TextUtils.isEmpty(query)) {
            return list;
        }
        for (int i = 0; i < list.size(); i++) {
            // Case-sensitive substring match on the record name. Every database entry is treated
            // as a PoiRecordBean.
            if ((((PoiRecordBean) list.get(i)).getName().contains(query))) {
                tempList.add(list.get(i));
            }
        }
        return tempList;
    }

    RadioGroup naviWayRadioGroup;

    RadioButton naviWayDriving;

    RadioButton naviWayCycling;

    RadioButton naviWayWalking;

    RadioGroup destinationChooseWayRadioGroup;

    RadioButton clickMapChoose;

    TextView endPointText;

    EditText endPointEditText;

    ListView listView;

    RelativeLayout listViewLayout;

    MyDrawerLayout drawerLayout;

    ScrollView drawerRightLayout;


    View drivingPreferencesLayout;

    /**
     * Click handler for the voice button. It opens the voice input panel and starts recognition.
     */
    public void startVoiceClick(View view) {
        startDictation();
    }


    RadioButton manualEnterDestination;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gpsnavi:
                startNavigation();
                break;
            case R.id.selectroute:
                changeRoute();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.congestion:
                isCongestion = isChecked;
                if (isCongestion) {
                    roadChooseWay |= PATH_CHOOSE_AVOID_CONGESTION;
                } else {
                    // 0x1e keeps bits 2, 4, 8 and 16 and clears bit 1. For example, 11 (1 + 2 + 8)
                    // becomes 10.
                    roadChooseWay &= 0x1e;
                }
                break;
            case R.id.cost:
                isCost = isChecked;
                // Highway priority cannot be combined with avoiding tolls or avoiding highways.
                // Calling setChecked on the conflicting box fires this listener again, which
                // clears that box's bit and calculates, so this box's bit is set first.
                if (isCost) {
                    roadChooseWay |= PATH_CHOOSE_AVOID_CHARGE;
                } else {
                    // 0x1d clears only the avoid-tolls bit among the four flags. For example, 6
                    // becomes 4.
                    roadChooseWay &= 0x1d;
                }
                if (isCost && isHightspeed) {
                    hightspeed.setChecked(false);
                }

                break;
            case R.id.avoidhightspeed:
                isAvoidhightspeed = isChecked;
                if (isAvoidhightspeed) {
                    roadChooseWay |= PATH_CHOOSE_NOT_WALK_FAST;
                } else {
                    // 0x1b clears the avoid-highways bit. For example, 12 becomes 8.
                    roadChooseWay &= 0x1b;
                }
                if (isAvoidhightspeed && isHightspeed) {
                    hightspeed.setChecked(false);
                }
                break;
            case R.id.hightspeed:
                isHightspeed = isChecked;

                if (isHightspeed) {
                    roadChooseWay |= PATH_CHOOSE_HIGH_PRIORITY;
                } else {
                    // 0x17 clears the highway priority bit. For example, 9 becomes 1.
                    roadChooseWay &= 0x17;
                }
                if (isHightspeed && isCost) {
                    cost.setChecked(false);
                }
                if (isHightspeed && isAvoidhightspeed) {
                    avoidhightspeed.setChecked(false);
                }

                break;
            default:
                break;
        }
        // Saved after every change, so initData restores exactly these bits next time.
        SharedUtils.putSPInt(this, roadChooseWayKey, roadChooseWay);
        //更新路径
        if (endList != null && endList.size() > 0) {
            startCalculate();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.navi_way_driving:
                SharedUtils.putSPInt(this, naviWayKey, NAVI_WAY_DRIVING);
                naviWay = NAVI_WAY_DRIVING;
                drivingPreferencesLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.navi_way_cycling:
                SharedUtils.putSPInt(this, naviWayKey, NAVI_WAY_CYCLING);
                naviWay = NAVI_WAY_CYCLING;
                drivingPreferencesLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.navi_way_walking:
                SharedUtils.putSPInt(this, naviWayKey, NAVI_WAY_WALKING);
                naviWay = NAVI_WAY_WALKING;
                drivingPreferencesLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.click_map_choose:
                SharedUtils.putSPInt(this, destinationWayKey, DESTINATION_CLICK_MAP_CHOOSE);
                destinationWay = DESTINATION_CLICK_MAP_CHOOSE;
                // The tap hint appears only when no destination has been chosen yet; otherwise the
                // label keeps the chosen place.
                if (endList == null || endList.size() == 0) {
                    endPointText.setText(getString(R.string.click_choose_destination));
                }
                endPointEditText.setVisibility(View.INVISIBLE);
                endPointText.setVisibility(View.VISIBLE);
                listViewLayout.setVisibility(View.GONE);
                isClickSelect = true;
                break;
            case R.id.manual_enter_destination:
                SharedUtils.putSPInt(this, destinationWayKey, DESTINATION_MANUAL_ENTER);
                destinationWay = DESTINATION_MANUAL_ENTER;
                if (endList == null) {
                    endPointText.setText(getString(R.string.enter_destination));
                }
                endPointText.setVisibility(View.GONE);
                endPointEditText.setVisibility(View.VISIBLE);
                // Copying the label into the edit text fires its text watcher, which can start a
                // search for that text.
                if (endList.size() > 0) {
                    endPointEditText.setText(endPointText.getText());
                    endPointEditText.setSelection(endPointEditText.length());
                } else {
                    endPointEditText.setHint(getString(R.string.enter_destination));
                }
                // The list reopens only when it has entries to show.
                if (poiList != null && poiList.size() > 0) {
                    listViewLayout.setVisibility(View.VISIBLE);
                }
                isClickSelect = false;
                break;
            case R.id.single_path:
                SharedUtils.putSPInt(this, naviPathKey, NAVI_CHOOSE_SINGLE_PATH);
                naviPath = NAVI_CHOOSE_SINGLE_PATH;
                break;
            case R.id.multi_path:
                SharedUtils.putSPInt(this, naviPathKey, NAVI_CHOOSE_MULTI_PATH);
                naviPath = NAVI_CHOOSE_MULTI_PATH;
                break;
            default:
                break;
        }
        //更新路径
        if (checkedId != R.id.click_map_choose && checkedId != R.id.manual_enter_destination
                ) {
            // Only mode and route count changes reach here, and only with a destination do they
            // recalculate.
            if (endList != null && endList.size() > 0) {
                startCalculate();
            }

        }

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        LogTool.e(TAG, "onLocationChange: 位置改变回调！");

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onInitNaviFailure() {
        LogTool.e(TAG, "onInitNaviFailure: ");
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    protected void handleMsg(Message msg) {
        // Only messages that carry an object are logged. Nothing else is done with recognizer
        // events.
        if (msg.obj != null) {
            LogTool.e(TAG, "handleMsg: " + msg.obj.toString() + "\n");
        }
    }




    private void initRecog() {
        // 初始化识别引擎
        MyRecogListener listener = new MyRecogListener(handler);
        // The listener posts its events to this activity's handler. The offline engine is loaded
        // only when enableOffline is true, which it is not by default.
        myRecognizer = new MyRecognizer(this, listener);
        // Offline parameters come from OfflineRecogParams and are loaded before any start call.
        if (enableOffline) {
            Map<String, Object> params = OfflineRecogParams.fetchOfflineParams();
            myRecognizer.loadOfflineEngine(params);
        }
    }

    protected void startRecog() {
        // Shows the voice panel with a sample phrase and builds the parameters once. Both the
        // asynchronous check and the recognizer use those same parameters. The panel is then
        // disabled until an error re-enables it.
        voiceInputLayout.setVisibility(View.VISIBLE);
        voiceInputContent.setText("“天安门”");
        // 拼接识别参数
        Map<String, Object> params = fetchParams();
        // 开始识别
        new AutoCheck(this, new Handler() {
            // When the check completes, its error message is read while holding the check object's
            // lock and logged.
            public void handleMessage(Message msg) {
                if (msg.what == AutoCheck.AUTO_CHECK_DONE) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainErrorMessage();
                        LogTool.w("AutoCheckMessage", message);

                    }
                }
            }
        }, enableOffline).checkAsr(params);
        myRecognizer.start(params);
        showRecogDialog();
    }
    @BindView(R.id.voice_input_layout)
    View voiceInputLayout;
    @BindView(R.id.voice_input_content)
    TextView voiceInputContent;
    /**
     * 识别中，禁止再次点击开始识别
     */
    private void showRecogDialog() {
        // Disabling the panel text blocks the tap that would call startRecog again while
        // recognition runs.
        voiceInputContent.setEnabled(false);
    }

    private void initRecogDialog() {
        // The close button stops recording and hides the panel. Tapping the panel text starts
        // recognition again.
        findViewById(R.id.close_voice_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecog();
            }
        });
        voiceInputContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecog();
            }
        });
    }

    /**
     * 识别引擎回调输出
     */
    public class MyRecogListener extends StatusRecogListener {
        /**
         * Turns engine events into tagged text messages for the activity handler, and fills the
         * voice panel and destination fields from the results.
         */
        private static final String TAG = "MesStatusRecogListener";
        /**
         * When true, every message except STATUS_FINISHED ones gets a timestamp appended.
         */
        private boolean needTime = true;
        private Handler handler;
        /**
         * Time the user stopped speaking, or 0 when unknown. The final result and error handlers
         * use it to add the delay from speech end to result.
         */
        private long speechEndTime = 0;

        public MyRecogListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onAsrReady() {
            super.onAsrReady();
            // 引擎就绪，可以说话，一般在收到此事件后通过UI通知用户可以说话了
            sendStatusMessage("wp.ready", "引擎就绪，可以开始说话。");
            // Reset on ready, so an old end time is never used for a new utterance.
            speechEndTime = 0;
        }

        @Override
        public void onAsrBegin() {
            super.onAsrBegin();
            sendStatusMessage("asr.begin", "检测到用户说话");
        }

        @Override
        public void onAsrEnd() {
            super.onAsrEnd();
            // Recorded on speech end, so the final callbacks can measure the recognition delay.
            speechEndTime = System.currentTimeMillis();
            sendMessage("【asr.end事件】检测到用户说话结束");
        }

        @Override
        public void onAsrPartialResult(String[] results, RecogResult recogResult) {
            sendStatusMessage("asr.partial", "临时识别结果，结果是“" + results[0] +
                    "”；原始json：" + recogResult.getOriginalJson());
            // Partial results replace the panel text as recognition proceeds, showing the first
            // candidate.
            voiceInputContent.setText(results[0]);
            super.onAsrPartialResult(results, recogResult);
        }

        @Override
        public void onAsrFinalResult(final String[] results, RecogResult recogResult) {
            super.onAsrFinalResult(results, recogResult);
            String message = "识别结束，结果是”" + results[0] + "”";
            voiceInputContent.setText(results[0]);
            sendStatusMessage("asr.partial", message +
                    "；原始json：" + recogResult.getOriginalJson());

            // Sets the same text again from the UI thread, so the final result is shown wherever
            // the callback runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    voiceInputContent.setText(results[0]);
                }
            });

            // Appends the delay from speech end to result, for example "1200ms" when the result
            // comes 1.2 s after speech ended.
            if (speechEndTime > 0) {
                long currentTimeMillis = System.currentTimeMillis();
                message += "；说话结束到识别结束耗时【" + (currentTimeMillis - speechEndTime) + "ms】" + currentTimeMillis;
            }
            // After one second, a non-empty result other than "。" becomes the destination text and
            // closes the panel. Setting that text fires the watcher, which searches for it.
            voiceInputContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(results[0])&&!results[0].equals("。")) {
                        endPointEditText.setText(results[0]);
                        endPointEditText.setSelection(endPointEditText.length());
                        endPointText.setText(results[0]);
                        voiceInputLayout.setVisibility(View.GONE);
                    }
                }
            },1000);
            // Cleared after use, so the delay is not added to a later message.
            speechEndTime = 0;
            sendMessage(message, status, true);
        }

        @Override
        public void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage,
                                     final RecogResult recogResult) {
            super.onAsrFinishError(errorCode, subErrorCode, errorMessage, recogResult);
            final String message = "【asr.finish事件】识别错误, 错误码："
                    + errorCode + " ," + subErrorCode + " ; " + errorMessage;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // An error re-enables the panel text so the user can tap to try again, and
                    // shows the error text there.
                    voiceInputContent.setEnabled(true);
                    voiceInputContent.setText(message);
                }
            });
            sendStatusMessage("asr.partial", message);

            String fullMessage = message;
            if (speechEndTime > 0) {
                fullMessage += "。说话结束到识别结束耗时【" + (System.currentTimeMillis() - speechEndTime) + "ms】";
            }
            // Cleared around sending, so a later utterance never reuses this end time.
            speechEndTime = 0;
            sendMessage(fullMessage, status, true);
            speechEndTime = 0;
        }

        @Override
        public void onAsrOnlineNluResult(String nluResult) {
            super.onAsrOnlineNluResult(nluResult);
            // Empty semantic results are not reported.
            if (!nluResult.isEmpty()) {
                sendStatusMessage("asr.partial", "原始语义识别结果json：" + nluResult);
            }
        }

        @Override
        public void onAsrFinish(RecogResult recogResult) {
            super.onAsrFinish(recogResult);

            String message = "识别一段话结束。如果是长语音的情况会继续识别下段话。";
            sendStatusMessage("asr.finish", message);

        }

        @Override
        public void onAsrLongFinish() {
            super.onAsrLongFinish();
            String message = "长语音识别结束。";
            sendStatusMessage("asr.long-speech.finish", message);
        }

        @Override
        public void onOfflineLoaded() {
            sendStatusMessage("asr.loaded", "离线资源加载成功。没有此回调可能离线语法功能不能使用。");

        }

        @Override
        public void onOfflineUnLoaded() {
            sendStatusMessage("asr.unloaded", "离线资源卸载成功。");
        }

        @Override
        public void onAsrExit() {
            super.onAsrExit();
            sendStatusMessage("asr.exit", "识别引擎结束并空闲中");
        }

        /**
         * Prefixes the event name in brackets and sends with the current status as the what value.
         */
        private void sendStatusMessage(String eventName, String message) {
            message = "[" + eventName + "]" + message;
            sendMessage(message, status);
        }

        private void sendMessage(String message) {
            // Plain messages use 9001 as their what value.
            sendMessage(message, 9001);
        }

        private void sendMessage(String message, int what) {
            sendMessage(message, what, false);
        }

        private void sendMessage(String message, int what, boolean highlight) {
            // The timestamp is appended to every message except those with what STATUS_FINISHED.
            // If there is no handler, the message is only logged.
            if (needTime && what != STATUS_FINISHED) {
                message += "  ;time=" + System.currentTimeMillis();
            }
            if (handler == null) {
                LogTool.i(TAG, message);
                return;
            }
            // The message carries the status in arg1, 1 in arg2 when highlighted, and the text
            // with a trailing newline as obj.
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = status;
            if (highlight) {
                msg.arg2 = 1;
            }
            msg.obj = message + "\n";
            handler.sendMessage(msg);
        }
    }


    /**
     * 手动停止录音并隐藏语音输入界面
     */
    protected void stopRecog() {
        // 发送停止录音事件
        myRecognizer.stop();
        // Stops recording and then hides the panel; any result still arriving goes through the
        // listener callbacks.
        voiceInputLayout.setVisibility(View.GONE);
    }

    /**
     * 取消本次识别
     */
    protected void cancel() {
        // Cancels the current recognition through the recognizer.
        myRecognizer.cancel();
    }


    protected Map<String, Object> fetchParams() {
        // Recognition parameters are built from the default shared preferences on each start.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        return apiParams.fetch(sp);

    }
    private void initPermission() {
        String permissions[] = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,

        };

        // Collects only the permissions not yet granted and requests them together with request
        // code 123. When all are already granted, no request is made.
        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            // Each permission is checked on its own, so a partly granted set requests only the
            // missing ones.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.

            }
        }
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }
    private void startSunFlowerRecog(){

    }
}
