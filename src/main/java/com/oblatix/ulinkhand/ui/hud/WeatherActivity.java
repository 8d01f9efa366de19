/*
 * Shows live weather and a four-day forecast for the city in BleManagerService.locality, fetched
 * through the WeatherInfo singleton. Fetches start in onCreate and on each pull-to-refresh;
 * results come back through the two OnWeatherDataCallback methods, which cache them in mLiveResult
 * or mForecastResult and post updateUI to the main thread. The activity receives callbacks only
 * between onResume and onStop, while it is registered as a listener. A pull-to-refresh also starts
 * a timer that shows a failure toast unless some result arrives first and cancels it.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.oblatix.ulinkhand.BaseActivity;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.StatusBarUtil;
import com.oblatix.ulinkhand.service.BleManagerService;
import com.oblatix.ulinkhand.service.WeatherInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WeatherActivity extends BaseActivity implements WeatherInfo.OnWeatherDataCallback {

    private TextView cityTextView;

    private TextView weatherStatusText;
    private TextView updateTimeText;
    private TextView temperatureText;
    private TextView humidityText;
    private TextView windText;

    /**
     * Forecast rows, index 0 to 3: ls holds the day label, cs the weather text and rs the
     * temperature range of the same row.
     */
    private TextView[] ls;
    private TextView[] cs;
    private TextView[] rs;

    private SwipeRefreshLayout swipeRefreshLayout;

    private WeatherInfo weatherInfo;

    /**
     * Latest results from the callbacks; they are written on the calling thread and read inside
     * the runnable posted to the main looper.
     */
    private LocalWeatherLiveResult mLiveResult;
    private LocalWeatherForecastResult mForecastResult;

    /**
     * Message kinds handed to updateUI so the main-thread runnable knows which cached result to
     * render.
     */
    private final int LIVE_RESULT_UPDATE = 1;
    private final int FORECAST_RESULT_UPDATE = 2;


    /**
     * Timeout timer of the last pull-to-refresh; null before any pull and after its timeout has
     * fired, but left set, though cancelled, when a result cancels it.
     */
    private Timer swipeRefreshTimer;

    /**
     * Milliseconds a pull-to-refresh waits for a result before giving up.
     */
    private long SWIPE_REFRESH_TIME = 3000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.mergeStatus(this);
        setContentView(R.layout.activity_weather);

        weatherInfo = WeatherInfo.getInstance();
        // The activity is not yet a listener here; it registers in onResume.
        weatherInfo.startCityWeather(BleManagerService.locality);

        findView();

        eventView();

        // Color of the pull-to-refresh spinner.
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(WeatherActivity.this, R.color.main_color));


    }

    private void eventView() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Requests both results again for the current locality; the spinner stays up until
                // updateUI or the timeout clears it.
                weatherInfo.startCityWeather(BleManagerService.locality);
                // Each pull creates a new timer; any arriving result cancels it in updateUI, so
                // the failure toast appears only when no data came back within 3000 ms.
                final Timer timer = new Timer();
                swipeRefreshTimer = timer;
                swipeRefreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The fired timer is cancelled, which ends its thread.
                        timer.cancel();
                        // The timer runs on a background thread; UI work goes to the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeRefreshTimer = null;
                                Toast.makeText(WeatherActivity.this, "刷新消息失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }, SWIPE_REFRESH_TIME);

            }
        });

    }

    private void findView() {
        cityTextView = (TextView) findViewById(R.id.city);
        weatherStatusText = (TextView) findViewById(R.id.weather_status);
        updateTimeText = (TextView) findViewById(R.id.update_time);
        temperatureText = (TextView) findViewById(R.id.real_time_temperature);
        humidityText = (TextView) findViewById(R.id.humidity);
        windText = (TextView) findViewById(R.id.wind);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        ls = new TextView[4];
        ls[0] = (TextView) findViewById(R.id.l1);
        ls[1] = (TextView) findViewById(R.id.l2);
        ls[2] = (TextView) findViewById(R.id.l3);
        ls[3] = (TextView) findViewById(R.id.l4);
        cs = new TextView[4];
        cs[0] = (TextView) findViewById(R.id.c1);
        cs[1] = (TextView) findViewById(R.id.c2);
        cs[2] = (TextView) findViewById(R.id.c3);
        cs[3] = (TextView) findViewById(R.id.c4);
        rs = new TextView[4];
        rs[0] = (TextView) findViewById(R.id.r1);
        rs[1] = (TextView) findViewById(R.id.r2);
        rs[2] = (TextView) findViewById(R.id.r3);
        rs[3] = (TextView) findViewById(R.id.r4);
    }

    private void updateLiveWeatherUI() {
        if (mLiveResult == null) {
            return;
        }

        LocalWeatherLive weatherLive = mLiveResult.getLiveResult();
        // Without a city the whole live block is left as it was.
        if (weatherLive != null && weatherLive.getCity() != null) {
            humidityText.setText(getString(R.string.humidity) + "：" + weatherLive.getHumidity() + getString(R.string.percent));
            cityTextView.setText(weatherLive.getCity());
            // Characters 5 to 15 of a "yyyy-MM-dd HH:mm:ss" report time are "MM-dd HH:mm", shown
            // as "MM/dd HH:mm"; a string shorter than 16 characters throws here.
            String reportTime = weatherLive.getReportTime().substring(5, 16).replace("-", "/");
            updateTimeText.setText("更新与：" + reportTime);
            weatherStatusText.setText(weatherLive.getWeather());
            temperatureText.setText(weatherLive.getTemperature());
            // Wind shows as direction, then 风, then power, then 级.
            windText.setText(weatherLive.getWindDirection() + "风：" + weatherLive.getWindPower() + "级");
        }

    }

    private void updateForecastWeatherUI() {
        if (mForecastResult == null) {
            return;
        }
        // Assumes getForecastResult() is non-null whenever the result object exists.
        List<LocalDayWeatherForecast> forecasts = mForecastResult.getForecastResult().getWeatherForecast();
        // Only four rows exist in the layout
        int max = Math.min(forecasts.size(), 4);
        // With max at most forecasts.size(), this break never fires.
        for (int i = 0; i < max; i++) {
            if (forecasts.size() < max) {
                break;
            }
            LocalDayWeatherForecast weatherForecast = forecasts.get(i);
            String weather, temperature, day;

            weather = weatherForecast.getDayWeather();
            String night = weatherForecast.getNightWeather();
            // Identical day and night weather shows once; otherwise the row reads day转night.
            if (!weather.equals(night)) {
                weather += "转" + night;
            }
            // The range is day temperature then night temperature, each followed by the
            // R.string.temp suffix.
            temperature = weatherForecast.getDayTemp() + getString(R.string.temp) + "～" + weatherForecast.getNightTemp() + getString(R.string.temp);
            // Rows 0 and 1 get fixed labels for today and tomorrow; later rows show the forecast
            // date with dashes replaced by slashes. Rows beyond the forecast count keep their
            // previous text.
            if (i == 0) {
                day = "今天";
                ls[i].setText(day);
            } else if (i == 1) {
                day = "明天";
                ls[i].setText(day);
            } else {
                String reportTime = weatherForecast.getDate().replace("-", "/");
                ls[i].setText(reportTime);
            }
            cs[i].setText(weather);
            rs[i].setText(temperature);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and removed in onStop, so results that arrive while the activity is
        // stopped do not reach it.
        weatherInfo.addWeatherResultListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        weatherInfo.removeWeatherResultListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout so its toast does not run after the activity is destroyed.
        if (swipeRefreshTimer != null) {
            swipeRefreshTimer.cancel();
        }
    }


    @Override
    public void onLiveWeatherData(LocalWeatherLiveResult result) {

        // The result is cached first so the posted runnable reads the latest value when it runs.
        mLiveResult = result;
        updateUI(LIVE_RESULT_UPDATE);

    }

    @Override
    public void onForecastWeatherData(LocalWeatherForecastResult result) {

        mForecastResult = result;
        updateUI(FORECAST_RESULT_UPDATE);
    }


    private void updateUI(final int type) {

        // The runnable runs on the main thread, where views must be updated, whatever thread
        // delivered the callback.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // Either result, live or forecast, ends the refresh: it cancels the timeout and
                // hides the spinner even if the other result is still on its way.
                if (swipeRefreshTimer != null) {
                    swipeRefreshTimer.cancel();
                }
                swipeRefreshLayout.setRefreshing(false);

                if (type == LIVE_RESULT_UPDATE) {
                    updateLiveWeatherUI();
                } else if (type == FORECAST_RESULT_UPDATE) {
                    updateForecastWeatherUI();
                }
            }
        });

    }
}
