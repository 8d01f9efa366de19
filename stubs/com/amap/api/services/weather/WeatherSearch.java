/*
 * Stand-in for AMap's weather service (not served here). No weather service can be had, so it
 * answers only the readings that a run or a test has put in with putReadings; a city without
 * readings is answered with CODE_NO_READING and no result.
 */
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class WeatherSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NO_READING = 1901;

    private static final Map<String, LocalWeatherLive> LIVES = new HashMap<>();
    private static final Map<String, LocalWeatherForecast> FORECASTS = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    /** Stand-in only: the readings that later queries for this city are answered with. */
    public static synchronized void putReadings(String city, LocalWeatherLive live, LocalWeatherForecast forecast) {
        LIVES.put(city, live);
        FORECASTS.put(city, forecast);
    }

    public WeatherSearch(Context context) {
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void searchWeatherAsyn() {
        final WeatherSearchQuery query = this.query;
        final LocalWeatherLive live;
        final LocalWeatherForecast forecast;
        synchronized (WeatherSearch.class) {
            live = LIVES.get(query.getCity());
            forecast = FORECASTS.get(query.getCity());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (query.getType() == WeatherSearchQuery.WEATHER_TYPE_LIVE) {
                    listener.onWeatherLiveSearched(live == null ? null : new LocalWeatherLiveResult(live),
                            live == null ? CODE_NO_READING : CODE_SUCCESS);
                } else {
                    listener.onWeatherForecastSearched(forecast == null ? null : new LocalWeatherForecastResult(forecast),
                            forecast == null ? CODE_NO_READING : CODE_SUCCESS);
                }
            }
        });
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}
