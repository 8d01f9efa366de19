/*
 * Shows a three-day weather forecast, one day per call, as text sent to the navigation display.
 * Each call to showMessage formats the day that the field showing points to, adds a day label, and
 * moves showing on to the next day. After the third day, or when a null result arrives, the
 * display switches back to the location status.
 */
package com.oblatix.ulinkhand.service;

import android.text.TextUtils;

import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.oblatix.ulinkhand.LogTool;

import java.util.List;

public class ShowWeatherForecastStatus extends ShowStatus{
    /**
     * These three values serve both as the step counter's states and as indexes into the
     * forecast's day list.
     */
    private final int SHOW_TODAY_WEATHER = 0;
    private final int SHOW_TOMORROW_WEATHER =1;
    private final int SHOW_AFTER_TOMORROW_WEATHER = 2;
    private String TAG = "ShowWeatherForecastStatus";
    /**
     * This value carries over between calls and cycles 0 → 1 → 2 → 0, so each call picks the next
     * day from the same list.
     */
    private int showing = SHOW_TODAY_WEATHER;
    @Override
    protected int currentStatus() {
        return SHOW_WEATHER_FORECAST_STATUS;
    }

    @Override
    protected void showMessage(Object obj) {
        // Hands control back to the location status after the third day has been sent, or when there is no
        // result. The method does not return here, so a non-null result on the last day is still
        // formatted and sent once more.
        if(showing==SHOW_AFTER_TOMORROW_WEATHER || obj == null){ //关闭该状态的显示， 如果接受到为null的，表示不能返回信息，跳回上一个显示
            LocationWeatherShowManager.getInstance().setShowStatus(SHOW_LOCATION_STATUS);
        }
        if(obj instanceof LocalWeatherForecastResult){
            LogTool.e(TAG, "showMessage: 传输天气预报信息");
            LocalWeatherForecast forecast = ((LocalWeatherForecastResult) obj).getForecastResult();
            List<LocalDayWeatherForecast> mList = forecast.getWeatherForecast();
            String cityName = forecast.getCity();
            // A name at or above the limit keeps its first three characters and its last one, so
            // "ABCDEF" becomes "ABC…F".
            if(cityName.length()>=SHOW_WEATHER_CITY_MAX_LENGTH) cityName = cityName.substring(0,3)+"…"+cityName.substring(cityName.length()-1);
            String weatherFormat = null;

            // Text is built only when the list has at least three days. Otherwise weatherFormat
            // stays null, the check below returns early, nothing is sent and showing is not
            // advanced.
            if(mList.size() > 2){
                LocalDayWeatherForecast dayForecast = mList.get(showing);
                // When the day and night weather match, one description is shown; otherwise it
                // reads as "day转night" before the temperature line.
                boolean isForecastSame = dayForecast.getDayWeather().equals(dayForecast.getNightWeather());
                weatherFormat = cityName+"  "+dayForecast.getDayWeather()+(isForecastSame? " ":("转"+dayForecast.getNightWeather()))+"\n      "+dayForecast.getDayTemp()+"～"+dayForecast.getNightTemp()+"℃ ";
            }
            if(TextUtils.isEmpty(weatherFormat))return;
            // Reaching this point means the list has more than two entries, so the branch depends
            // only on showing. State 0 labels the text as today and moves to 1, state 1 labels it
            // as tomorrow and moves to 2, and state 2 labels the day after and resets to 0.
            if(showing==SHOW_TODAY_WEATHER && mList.size()> 0) {
                showing = SHOW_TOMORROW_WEATHER;
                weatherFormat = "今天：" + weatherFormat;

            }else if(showing==SHOW_TOMORROW_WEATHER && mList.size()>1) {
                showing = SHOW_AFTER_TOMORROW_WEATHER;
                weatherFormat = "明天：" + weatherFormat;

            }else if(mList.size()>2){
                showing = SHOW_TODAY_WEATHER;
                weatherFormat = "后天：" + weatherFormat;
            }

            // The text goes out as road-info navigation data for the standard show time.
            if(weatherFormat!=null) MessageManager.getInstance().setNaviData(weatherFormat.getBytes(), MessageManager.NAVI_ROAD_INFO, MessageManager.NAVI_DATA_SHOW_TIME);
        }
    }
}
