/*
 * Robolectric tests of the weather screen and of the weather card sent to the HUD. FakeGeocoder
 * gives the current city, and WeatherSearch.putReadings stores a live reading and four forecast
 * days for it. The app is then launched and WeatherActivity opened from grid entry 5 to check its
 * text views, or a FakeHud collects what the link service sends.
 */
package com.oblatix.ulinkhand;

import android.widget.TextView;

import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.WeatherSearch;
import com.oblatix.ulinkhand.ui.hud.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGeocoder.class)
public class WeatherTest {

    /**
     * Stores one live reading and four forecast days under the city name; the values asserted
     * below come from here. For example, wind 东南 with force 3 becomes 东南风：3级.
     */
    private static void readings(String city) {
        WeatherSearch.putReadings(city,
                new LocalWeatherLive(city, "晴", "26", "东南", "3", "60", "2026-12-12 16:30:00"),
                new LocalWeatherForecast(city, Arrays.asList(
                        new LocalDayWeatherForecast("2026-12-12", "晴", "多云", "26", "18"),
                        new LocalDayWeatherForecast("2026-12-13", "多云", "多云", "24", "17"),
                        new LocalDayWeatherForecast("2026-12-14", "小雨", "小雨", "20", "15"),
                        new LocalDayWeatherForecast("2026-12-15", "阴", "晴", "22", "16"))));
    }

    private static String text(WeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The weather screen shows the live weather and forecast of the city the location gives. */
    @Test
    public void showsWeatherOfCurrentCity() {
        FakeGeocoder.place(22.54, 114.06, "深圳市");
        readings("深圳市");
        MainActivity main = TestApp.launch();
        TestApp.tapGrid(main, 5);
        WeatherActivity weather = TestApp.next(WeatherActivity.class);
        TestApp.settle(100);

        assertEquals("深圳市", text(weather, R.id.city));
        assertEquals("晴", text(weather, R.id.weather_status));
        assertEquals("26", text(weather, R.id.real_time_temperature));
        assertEquals("湿度：60%", text(weather, R.id.humidity));
        assertEquals("东南风：3级", text(weather, R.id.wind));
        assertEquals("更新与：12/12 16:30", text(weather, R.id.update_time));
        assertEquals("今天", text(weather, R.id.l1));
        // The first day's two conditions are joined with 转, and its high and low are shown with ℃
        // and a tilde.
        assertEquals("晴转多云", text(weather, R.id.c1));
        assertEquals("26℃～18℃", text(weather, R.id.r1));
        // The first five characters of the fourth day's label are dropped, and only the month/day
        // part is compared.
        assertEquals("12/15", text(weather, R.id.l4).substring(5));
    }

    /** A city with no readings leaves the screen unfilled. */
    @Test
    public void cityWithoutReadingsLeavesScreenEmpty() {
        // This city gets a place but no stored readings, so the fields stay empty.
        FakeGeocoder.place(29.65, 91.13, "拉萨市");
        MainActivity main = TestApp.launch();
        TestApp.tapGrid(main, 5);
        WeatherActivity weather = TestApp.next(WeatherActivity.class);
        TestApp.settle(100);
        assertEquals("", text(weather, R.id.city));
        assertEquals("", text(weather, R.id.l1));
    }

    /** With the HUD connected, the link service's timer sends the address, then the live weather card, to the HUD. */
    @Test
    public void sendsLiveWeatherCardToHud() {
        FakeGeocoder.place(22.54, 114.06, "深圳市");
        readings("深圳市");
        TestApp.launch();
        FakeHud hud = TestApp.connectHud("V6.23", "V6.15");
        // settle sleeps in real time, so the link service's timer gets 26 real seconds to send the
        // address and then the weather card.
        TestApp.settle(26000);
        assertTrue(hud.texts.toString(), hud.texts.contains("深圳市中心路1号"));
        assertTrue(hud.texts.toString(), hud.texts.contains("当前：深圳市  晴\n温度：26℃  湿度：60%"));
    }
}
