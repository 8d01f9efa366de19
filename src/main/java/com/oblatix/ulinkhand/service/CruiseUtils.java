/*
 * Runs the navigation SDK's aimless cruise mode and turns its camera, road-hazard and congestion
 * callbacks into short text messages for MessageManager. startCruise must run first: it obtains
 * the shared AMapNavi, registers this object as its listener, starts aimless mode with camera and
 * special-road detection, and fetches the MessageManager that the callbacks send through. The two
 * callbacks that produce output build a string starting with 【智能巡航】 and pass its bytes to
 * setNaviData as NAVI_ROAD_INFO with MESSAGE_SHOW_TIME; most other listener methods are empty.
 * Navigation state is stored here and mirrored to LocationWeatherShowManager.
 */
package com.oblatix.ulinkhand.service;

import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.AimLessMode;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.oblatix.ulinkhand.LogTool;

public class CruiseUtils implements AMapNaviListener {
    private static final String TAG = "CruiseUtils";
    private final Context context;
    /**
     * Singleton holder; the Context from the first getInstance call is kept for the life of the
     * instance.
     */
    private static CruiseUtils cruiseUtils;
    /**
     * Static and null until startCruise runs, so stopCruise does nothing before the first start.
     */
    private static AMapNavi aMapNavi;
    /**
     * Assigned in startCruise; both message-building callbacks dereference it, so they depend on
     * startCruise having run.
     */
    private static MessageManager messageManager;
    /**
     * cruiseStatus is set true whenever a traffic-facility message is sent and false by
     * stopCruise; naviStatus changes only through setNaviStatus.
     */
    private boolean cruiseStatus = false, naviStatus = false;

    private CruiseUtils(Context context) {
        this.context = context;
    }

    public static CruiseUtils getInstance(Context context) {
        if (cruiseUtils == null) {
            synchronized (CruiseUtils.class) {
                if (cruiseUtils == null) {
                    cruiseUtils = new CruiseUtils(context);
                }
            }
        }
        return cruiseUtils;
    }

    public void startCruise() {
        aMapNavi = AMapNavi.getInstance(context);
        aMapNavi.addAMapNaviListener(this);
        aMapNavi.startAimlessMode(AimLessMode.CAMERA_AND_SPECIALROAD_DETECTED);
        messageManager = MessageManager.getInstance();
    }

    //停止智能巡航
    public void stopCruise() {
        if (aMapNavi != null) {
            // Only aimless mode is stopped; this object stays registered as a listener with
            // AMapNavi.
            aMapNavi.stopAimlessMode();
            cruiseStatus = false;
        }
    }

    /**
     * Returns the last value given to setNaviStatus, false until it is first called.
     */
    public boolean getNaviStatus() {
        return naviStatus;
    }

    /**
     * Stores the flag and passes the same value to LocationWeatherShowManager, so both stay in
     * step as long as changes go through this method.
     */
    public void setNaviStatus(boolean status) {
        naviStatus = status;
        LocationWeatherShowManager.getInstance().setNaviState(status);
    }

    /**
     * 导航播报信息回调函数。
     */
    @Override
    public void onGetNavigationText(int type, String s) {
        // Spoken guidance text is only logged, not forwarded to MessageManager.
        LogTool.e(TAG, "onGetNavigationText: s = " + s);
    }

    /**
     * 导航过程中电子眼信息更新回调
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
        infos[0].getBroadcastType();
        infos[0].getDistance();
        infos[0].getLimitSpeed();
        infos[0].getCoorX();
        infos[0].getCoorY();
    }

    /**
     * 导航过程中电子眼信息更新回调
     */
    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo infos) {
        // Reads the public fields of the SDK's TrafficFacilityInfo: the speed limit, the distance
        // to the facility and the broadcast type that selects the text below.
        int limitSpeed = infos.limitSpeed;
        int distance = infos.distance;//摄像头距离我们多远
        String msg;
        int type_roadInfo = infos.boardcastType;
        // Each listed broadcast type maps to a fixed Chinese description; any other type yields an
        // empty description, so the message still carries the prefix, distance and speed limit.
        switch (type_roadInfo) {
            case 10:
                msg = "请谨慎驾驶";
                break;
            case 101:
                msg = "车道违章";
                break;//车道违章
            case 102:
                msg = "超速违章";
                break;//超速
            case 11:
                msg = "有连续拍照";
                break;
            case 12:
                msg = "铁路道口";
                break;//铁路道口
            case 13:
                msg = "注意落石（左侧）";
                break;//落石
            case 14:
                msg = "事故易发地段";
                break;//事故多发地
            case 15:
                msg = "易滑";
                break;//易滑
            case 16:
                msg = "村庄";
                break;//村庄
            case 18:
                msg = "前方学校";
                break;//学校
            case 19:
                msg = "有人看管的铁路道口";
                break;//铁路道口
            case 20:
                msg = "无人看管的铁路道口";
                break;//铁路道口
            case 21:
                msg = "两侧变窄";
                break;//两侧变窄
            case 22:
                msg = "向左急弯路";
                break;//向左急弯路
            case 23:
                msg = "向右急弯路";
                break;//向右急弯路
            case 24:
                msg = "反向弯路";
                break;//反向弯路
            case 25:
                msg = "连续弯路";
                break;//连续弯路
            case 26:
                msg = "左侧合流标识牌";
                break;//左侧合流标识牌
            case 27:
                msg = "右侧合流标识牌";
                break;//右侧合流标识牌
            case 28:
                msg = "监控摄像头";
                break;//监控摄像头
            case 29:
                msg = "专用道摄像头";
                break;//专用道摄像头
            case 31:
                msg = "禁止超车";
                break;//禁止超车
            case 36:
                msg = "右侧变窄";
                break;//右侧变窄
            case 37:
                msg = "左侧变窄";
                break;//左侧变窄
            case 38:
                msg = "窄桥";
                break;//窄桥
            case 39:
                msg = "左右绕行";
                break;//左右绕行
            case 4:
                msg = "测速摄像头、测速雷达";
                break; //测速摄像头、测速雷达
            case 40:
                msg = "左侧绕行";
                break; //左侧绕行
            case 41:
                msg = "右侧绕行";
                break; //右侧绕行
            case 42:
                msg = "注意落石（右侧）";
                break; //注意落石（右侧）
            case 43:
                msg = "傍山险路（左侧）";
                break; //傍山险路（左侧）
            case 44:
                msg = "傍山险路（右侧）";
                break;	//傍山险路（右侧）
            case 47:
                msg = "上陡坡";
                break;//上陡坡
            case 48:
                msg = "下陡坡";
                break;//下陡坡
            case 49:
                msg = "过水路面";
                break;//过水路面
            case 5:
                msg = "违章摄像头";
                break; //违章摄像头
            case 50:
                msg = "路面不平";
                break;	//路面不平
            case 52:
                msg = "慢行";
                break; //慢行
            case 53:
                msg = "注意危险";
                break;	//注意危险
            case 58:
                msg = "隧道";
                break; //隧道
            case 59:
                msg = "渡口";
                break;	//渡口
            case 92:
                msg = "闯红灯";
                break; //闯红灯
            case 93:
                msg = "应急车道";
                break;	// 应急车道
            case 94:
                msg = "非机动车道";
                break; //非机动车道
            case 100:
                msg = "不绑定电子眼高发地";
                break;
            default:
                msg = "";
        }
        // For type 102 at distance 300 with limit 60 the text is "【智能巡航】超速违章\n距离：300  限速：60";
        // distance and limit are inserted as raw integers with no unit.
        msg = "【智能巡航】" + msg + "\n" + "距离：" + distance + "  限速：" + limitSpeed;
        // getBytes() uses the platform default charset, so the receiver must decode with the same
        // one. The command and show time are passed through unchanged for this message kind.
        messageManager.setNaviData(msg.getBytes(), MessageManager.NAVI_ROAD_INFO, MessageManager.MESSAGE_SHOW_TIME);
        // Set after the send, so it marks that at least one facility message has gone out since
        // the last stopCruise.
        cruiseStatus = true;
    }

    /**
     * This and the other empty overrides exist because AMapNaviListener declares them; the events
     * they receive are dropped.
     */
    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {


    }

    /**
     * 智能巡航中的拥堵信息
     */
    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
        //是否拥堵
        String msg_congestionInfo;
        // Two codes drive the message: the event type picks the leading event text and the
        // congestion status picks the trailing road-state text.
        int type_congestionInfo = info.getEventType();
        info.getAmapCongestionLinks();
        // 该值含义参见 LongLinkInfo 首先判断该拥堵信息id
        int mapLinkStatus = info.getCongestionStatus();
        // Statuses 0 to 4 each have a fixed road-state phrase; any other value gives an empty
        // phrase.
        switch (mapLinkStatus) {
            case 0:
                msg_congestionInfo = "道路状况未知";
                break;
            case 1:
                msg_congestionInfo = "道路通畅";
                break;
            case 2:
                msg_congestionInfo = "车辆行驶缓慢";
                break;
            case 3:
                msg_congestionInfo = "道路阻塞";
                break;
            case 4:
                msg_congestionInfo = "道路严重阻塞";
                break;
            default:
                msg_congestionInfo = "";
        }

        //智能巡航模式下的拥堵消息
        String msg = "【智能巡航】";
        // Event types not listed add nothing, leaving just the prefix followed by the road-state
        // phrase.
        switch (type_congestionInfo) {
            case 101:
                msg += ("前方交通事故，");
                break;//交通事故
            case 102:
                msg += ("前方严重交通事故,");
                break;//严重交通事故
            case 201:
                msg += ("前方道路施工,");
                break;//道路施工
            case 301:
                msg += ("前方交通管制,");
                break;//交通管制
            case 302:
                msg += ("前方道路关闭");
                break;
            case 303:
                msg += ("前方出口匝道关闭");
                break;
            case 304:
                msg += ("前方入口匝道关闭");
                break;
            case 501:
                msg += ("前方路面积水,");
                break;//路面积水
            case 505:
                msg += ("前方路面有障碍物,");
                break;//路面有障碍物
            case 102302:
                msg += ("前方严重交通事故&道路关闭");
                break;
            case 201302:
                msg += ("前方道路施工&道路关闭");
                break;
            case 404302:
                msg += ("前方大雾&道路关闭");
                break;
            case 406302:
                msg += ("前方大雨&道路关闭");
                break;
            case 409302:
                msg += ("前方大雪&道路关闭");
                break;

        }
        // Every closure text contains 关闭 and the prefix does not, so closures drop the road-state
        // phrase: event 201 with status 3 gives "【智能巡航】前方道路施工,道路阻塞", while event 302 gives only
        // "【智能巡航】前方道路关闭".
        if (!msg.contains("关闭")) {
            msg += msg_congestionInfo;
        }
        // The message is sent on every callback, even when both codes are unknown and only the
        // prefix remains.
        messageManager.setNaviData(msg.getBytes(), MessageManager.NAVI_ROAD_INFO, MessageManager.MESSAGE_SHOW_TIME);
    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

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
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onInitNaviFailure() {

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

    /**
     * Cruise distance and time are only written to the log; nothing is sent through
     * MessageManager.
     */
    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
        //总的行驶路程
        int totalDistance = stat.getAimlessModeDistance();

        //巡航时间
        int totalTime = stat.getAimlessModeTime();
        LogTool.e(TAG, "updateAimlessModeStatistics: distance = " + stat.getAimlessModeDistance() + ";  = " + stat.getAimlessModeTime());
    }

    @Override
    public void onPlayRing(int i) {

    }

    /**
     * This single-object overload is ignored; only the TrafficFacilityInfo overload produces
     * messages.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    /**
     * Route notifications are ignored here, like the other route callbacks above.
     */
    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

}
