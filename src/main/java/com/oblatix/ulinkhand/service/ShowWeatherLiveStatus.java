/*
 * Sends the current live weather for the location to the navigation display as two lines of text.
 * It then always hands the display on to the forecast status, whether or not a result came.
 */
package com.oblatix.ulinkhand.service;

import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.oblatix.ulinkhand.LogTool;

public class ShowWeatherLiveStatus extends ShowStatus {
    private static final String TAG = "ShowWeatherLiveStatus";
    /**
     * The manager is fetched lazily on the first call and cached for later calls.
     */
    private LocationWeatherShowManager mShowManager;
    @Override
    protected int currentStatus() {
        return SHOW_WEATHER_LIVE_STATUS;
    }

    @Override
    protected void showMessage(Object obj) {
        if(mShowManager == null) mShowManager = LocationWeatherShowManager.getInstance();
        // With no live result there is nothing to send, so the display goes straight to the
        // forecast.
        if(obj == null) {
            mShowManager.setShowStatus(SHOW_WEATHER_FORECAST_STATUS);
            return;
        }
        if(obj instanceof LocalWeatherLiveResult){
            LogTool.e(TAG, "showMessage: 传输实时天气信息");
            LocalWeatherLive weatherLive = ((LocalWeatherLiveResult) obj).getLiveResult();
            String cityName = weatherLive.getCity();
            // The city name is shortened in the same way as in the forecast, keeping the first
            // three characters, "…" and the last character.
            if(cityName.length()>=SHOW_WEATHER_CITY_MAX_LENGTH) cityName = cityName.substring(0,3)+"…"+cityName.substring(cityName.length()-1);
            // Line one holds the city and weather; line two holds the temperature in ℃ and the
            // humidity in %.
            String formatWeather = "当前："+cityName+"  "+weatherLive.getWeather()+"\n温度："+weatherLive.getTemperature()+"℃"+"  湿度："+weatherLive.getHumidity()+"%";

            LogTool.e(TAG, "当前位置信息 "+formatWeather);
            MessageManager.getInstance().setNaviData(formatWeather.getBytes(), MessageManager.NAVI_ROAD_INFO, MessageManager.NAVI_DATA_SHOW_TIME);
        }
        // After a live result, or any non-null object of another type, the display moves on to the
        // forecast status.
        mShowManager.setShowStatus(SHOW_WEATHER_FORECAST_STATUS);

    }
}
