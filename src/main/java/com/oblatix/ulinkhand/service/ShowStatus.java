/*
 * Base for display steps: each subclass shows one message and reports its status constant, while
 * SHOW_WEATHER_CITY_MAX_LENGTH is a length limit, not a status.
 */
package com.oblatix.ulinkhand.service;

public abstract class ShowStatus {
    public static final int SHOW_LOCATION_STATUS = 1;
    public static final int SHOW_WEATHER_LIVE_STATUS = 2;
    public static final int SHOW_WEATHER_FORECAST_STATUS = 3;
    public static final int SHOW_WEATHER_CITY_MAX_LENGTH = 6;

    protected abstract void showMessage(Object message);
    protected abstract int currentStatus();

}
