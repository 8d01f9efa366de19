/*
 * Looks up live weather and a forecast for a city through the AMap weather search and passes each
 * successful result to the registered listeners. One shared instance, made on first use by
 * getInstance, owns the listener list. Callers register a listener and then call startCityWeather,
 * which starts two separate asynchronous searches. A failed or null result is only logged, so
 * listeners hear nothing for it.
 */
package com.oblatix.ulinkhand.service;

import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气查询：向天气服务查询城市的实时天气和预报，结果交给每个注册的监听
 */
public class WeatherInfo implements WeatherSearch.OnWeatherSearchListener {
    private static final String TAG = "WeatherInfo";
    private static WeatherInfo weatherInfo;
    /**
     * Listeners are notified in the order they were added; addWeatherResultListener keeps out
     * duplicates.
     */
    private final List<OnWeatherDataCallback> listeners = new ArrayList<>();

    public interface OnWeatherDataCallback {
        void onLiveWeatherData(LocalWeatherLiveResult weatherLiveResult);

        void onForecastWeatherData(LocalWeatherForecastResult weatherForecastResult);
    }

    /**
     * Synchronized so that two threads calling at once still get a single shared instance.
     */
    public static synchronized WeatherInfo getInstance() {
        if (weatherInfo == null) {
            weatherInfo = new WeatherInfo();
        }
        return weatherInfo;
    }

    public void addWeatherResultListener(OnWeatherDataCallback listener) {
        // Adding the same listener twice keeps one entry, so it hears each result once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeWeatherResultListener(OnWeatherDataCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Asks for the city's live weather and its forecast; a null or empty city asks nothing.
     */
    public void startCityWeather(String city) {
        if (city == null || city.isEmpty()) {
            return;
        }
        // Each query runs on its own, so the live and forecast results can arrive in either order,
        // and each goes to its own callback.
        search(new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE));
        search(new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_FORECAST));
    }

    private void search(WeatherSearchQuery query) {
        // Each query gets a new WeatherSearch with this object as its listener, so the two
        // searches share no query state.
        WeatherSearch weatherSearch = new WeatherSearch(MyApplication.getContext());
        weatherSearch.setOnWeatherSearchListener(this);
        weatherSearch.setQuery(query);
        weatherSearch.searchWeatherAsyn();
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode) {
        if (rCode != WeatherSearch.CODE_SUCCESS || result == null) {
            LogTool.e(TAG, "实时天气查询失败 rCode = " + rCode);
            return;
        }
        // Loops over a copy, so a listener can remove itself or add another during the callback
        // without a ConcurrentModificationException.
        for (OnWeatherDataCallback listener : new ArrayList<>(listeners)) {
            listener.onLiveWeatherData(result);
        }
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode) {
        if (rCode != WeatherSearch.CODE_SUCCESS || result == null) {
            LogTool.e(TAG, "天气预报查询失败 rCode = " + rCode);
            return;
        }
        for (OnWeatherDataCallback listener : new ArrayList<>(listeners)) {
            listener.onForecastWeatherData(result);
        }
    }
}
