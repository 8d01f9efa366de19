/*
 * One step of the location and weather display rotation: it sends the current address text to the
 * device as navigation road info, then moves LocationWeatherShowManager on to the live-weather
 * status.
 */
package com.oblatix.ulinkhand.service;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.oblatix.ulinkhand.LogTool;

public class ShowLocationStatus extends ShowStatus {
    private final MessageManager messageManager = MessageManager.getInstance();
    private String TAG = "ShowLocationStatus";

    @Override
    protected void showMessage(Object message) {
        if (message instanceof AMapLocation) {
            LogTool.e(TAG, "showMessage: 传输位置信息");

            AMapLocation aMapLocation = (AMapLocation) message;
            if (aMapLocation != null) {
                // An empty or missing address sends nothing; the address is sent as bytes in the
                // platform default charset.
                if (!TextUtils.isEmpty(aMapLocation.getAddress())) {
                    messageManager.setNaviData(aMapLocation.getAddress().getBytes(), MessageManager.NAVI_ROAD_INFO, MessageManager.NAVI_DATA_SHOW_TIME);
                }
            }
        }
        // The rotation moves on after every message, including ones that are not locations, so it
        // never stalls at this step.
        LocationWeatherShowManager.getInstance().setShowStatus(ShowStatus.SHOW_WEATHER_LIVE_STATUS);

    }

    @Override
    protected int currentStatus() {
        return ShowStatus.SHOW_LOCATION_STATUS;
    }
}
