/*
 * Routes text for display to one of three ShowStatus strategies: current location, live weather or
 * weather forecast. The choice is made by an int code. A single shared instance starts in location
 * mode with navigation off. setShowMessage hands a message to the active strategy only while
 * navigation is off. getShowStatus reports the mode by asking that strategy for its own code.
 */
package com.oblatix.ulinkhand.service;

import com.oblatix.ulinkhand.LogTool;

/**
 * 单例设计模式
 */
public class LocationWeatherShowManager {
    private String TAG = "LocationWeatherShowManager";
    private static LocationWeatherShowManager mShowManager;

    /**
     * The three strategies are created once and only swapped by reference, so switching modes
     * never creates new objects.
     */
    private final ShowLocationStatus showLocationStatus = new ShowLocationStatus();
    private final ShowWeatherLiveStatus showWeatherLiveStatus = new ShowWeatherLiveStatus();
    private final ShowWeatherForecastStatus showWeatherForecastStatus = new ShowWeatherForecastStatus();

    public boolean isNaviState() {
        return naviState;
    }

    public void setNaviState(boolean naviState) {
        this.naviState = naviState;
    }

    //文本下发类型
    private ShowStatus mShowStatus;
    /**
     * Defaults to false, so messages are shown until setNaviState(true) is called.
     */
    private boolean naviState ;

    public static LocationWeatherShowManager getInstance(){
        if (mShowManager == null) {
            synchronized (LocationWeatherShowManager.class){
                if (mShowManager == null) {
                    mShowManager = new LocationWeatherShowManager();
                }
            }
        }
        return mShowManager;
    }


    private LocationWeatherShowManager(){
        // Starting in location mode keeps mShowStatus non-null before any call to setShowStatus.
        mShowStatus = showLocationStatus;
    }

    public int getShowStatus(){
        // The result comes from the active strategy itself; no separate int is stored.
        return mShowStatus.currentStatus();
    }
    /**
     * Values other than the three ShowStatus states are ignored and the current mode stays.
     */
    public void setShowStatus(int showStatus){
        if (showStatus == ShowStatus.SHOW_LOCATION_STATUS) {
            mShowStatus = showLocationStatus;
        }else if (showStatus == ShowStatus.SHOW_WEATHER_LIVE_STATUS) {
            mShowStatus = showWeatherLiveStatus;
        }else if (showStatus == ShowStatus.SHOW_WEATHER_FORECAST_STATUS) {
            mShowStatus = showWeatherForecastStatus;
        }
    }

    public void setShowMessage(Object obj) {
        //不在导航状态的时候才显示
        if (!naviState) {
            // While navigating, the message is dropped, not queued, so it never appears later.
            mShowStatus.showMessage(obj);
        }
        // This log line is written whether or not the message was shown.
        LogTool.e(TAG, "setShowMessage: 显示位置天气信息");
    }
}
