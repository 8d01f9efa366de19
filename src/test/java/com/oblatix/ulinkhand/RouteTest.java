/*
 * Robolectric tests of the route-planning screen and of cruise mode. Each test seeds FakeGeocoder,
 * boots the app through TestApp.launch, and reaches RestRouteShowActivity by tapping grid entry 4.
 * It then drives the screen through its views, the AMap click listener, the shadowed speech
 * recognizer or the AMapNavi listeners. TestApp.settle runs the main looper and real time between
 * steps, so each wait decides whether asynchronous results are in place before the next assertion.
 * The cruise tests connect a FakeHud and search the texts it received.
 */
package com.oblatix.ulinkhand;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.NaviType;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.oblatix.ulinkhand.service.LocationWeatherShowManager;
import com.oblatix.ulinkhand.ui.hud.RestRouteShowActivity;
import com.oblatix.ulinkhand.ui.hud.RouteNaviActivity;
import com.oblatix.ulinkhand.ui.hud.utils.FormatTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installing FakeGeocoder as a shadow for the whole class lets each test set the current place and
 * the keyword hits through its static calls before launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGeocoder.class)
public class RouteTest {

    /**
     * Sets the current place at 22.54,114.06 and registers two parks before launch, so the app has
     * both from its start. The controller is returned rather than the activity so that a caller
     * can drive the lifecycle, as cruiseGoesOnAfterRouteScreenCloses does.
     */
    private static ActivityController<RestRouteShowActivity> openRouteScreen() {
        FakeGeocoder.place(22.54, 114.06, "深圳市");
        FakeGeocoder.add("深圳湾公园", 22.52, 113.94);
        FakeGeocoder.add("莲花山公园", 22.56, 114.06);
        MainActivity main = TestApp.launch();
        TestApp.tapGrid(main, 4);
        ActivityController<RestRouteShowActivity> route = TestApp.nextController(RestRouteShowActivity.class);
        TestApp.settle(200);
        return route;
    }

    /**
     * Callers read the adapter count for the number of hits and the children for the rows actually
     * laid out.
     */
    private static ListView list(RestRouteShowActivity route) {
        return (ListView) route.findViewById(R.id.list_view);
    }

    /** A typed keyword lists the POIs found, a keyword that finds none clears them; one chosen is routed and shown; start opens navigation by GPS. */
    @Test
    public void plansRouteToTypedDestination() {
        RestRouteShowActivity route = openRouteScreen().get();
        EditText destination = (EditText) route.findViewById(R.id.endpoint_edit_text);
        destination.setText("公园");
        TestApp.settle(200);
        ListView list = list(route);
        // Both seeded names contain the typed keyword, so both are listed.
        assertEquals(2, list.getAdapter().getCount());
        destination.setText("公园东门");
        TestApp.settle(300);
        // The check uses getChildCount rather than the adapter, so stale rows still laid out on
        // screen would also fail it.
        assertEquals("a search that finds nothing clears the rows", 0, list.getChildCount());
        destination.setText("公园");
        TestApp.settle(300);
        // Retyping the first keyword restores the rows, and the first row shows the first entry
        // added in openRouteScreen.
        assertEquals("深圳湾公园", ((TextView) list.getChildAt(0).findViewById(R.id.poi_name)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        TestApp.settle(200);
        // Choosing row 0 makes that park the destination and shows the single-route detail panel.
        assertEquals(View.VISIBLE, route.findViewById(R.id.single_path_road_detail_layout).getVisibility());
        // The expected text is derived from the coordinates rather than hard-coded: the
        // straight-line distance from the seeded place to the chosen park, truncated to int and
        // formatted by FormatTool. For these points it is roughly 12 km.
        int length = (int) AMapUtils.calculateLineDistance(new LatLng(22.54, 114.06), new LatLng(22.52, 113.94));
        assertEquals("距离：" + FormatTool.longDistanceToStr(length),
                ((TextView) route.findViewById(R.id.single_path_detail_distance)).getText().toString());

        TestApp.click(route, R.id.gpsnavi);
        Intent navigation = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(RouteNaviActivity.class.getName(), navigation.getComponent().getClassName());
        // The default of false means that a missing gps extra fails the check instead of passing.
        assertTrue(navigation.getBooleanExtra("gps", false));
    }

    /** Before the first location fix a typed keyword is searched everywhere, and a map tap where no address is found is still chosen. */
    @Test
    public void choosesDestinationBeforeFirstFix() throws Exception {
        // No place call follows the reset, so the app starts without a location fix, and the
        // single POI is still found with nothing to centre the search on.
        FakeGeocoder.reset();
        FakeGeocoder.add("深圳湾公园", 22.52, 113.94);
        MainActivity main = TestApp.launch();
        TestApp.tapGrid(main, 4);
        // openRouteScreen is not used here because it would seed a place.
        RestRouteShowActivity route = TestApp.next(RestRouteShowActivity.class);
        TestApp.settle(200);
        ((EditText) route.findViewById(R.id.endpoint_edit_text)).setText("公园");
        TestApp.settle(200);
        assertEquals(1, list(route).getAdapter().getCount());

        // After the choose-on-map button is pressed, the listener that the screen registered is
        // read from AMap's private field by reflection and called directly, which acts as a tap at
        // that coordinate. Renaming that field makes getDeclaredField throw.
        TestApp.click(route, R.id.click_map_choose);
        Field click = AMap.class.getDeclaredField("onMapClickListener");
        click.setAccessible(true);
        AMap map = ((MapView) route.findViewById(R.id.map_view)).getMap();
        ((AMap.OnMapClickListener) click.get(map)).onMapClick(new LatLng(22.55, 114.05));
        TestApp.settle(200);
        // No address is seeded for the tapped point, so the endpoint shows the failure text, which
        // proves the tap was taken as a choice rather than dropped.
        assertEquals("获取位置失败", ((TextView) route.findViewById(R.id.endpoint_text)).getText().toString());
    }

    /** The recognizer's final text lands in the destination box and is searched. */
    @Test
    public void spokenDestinationIsSearched() {
        RestRouteShowActivity route = openRouteScreen().get();
        TestApp.click(route, R.id.voice_button);
        TestApp.settle(100);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("深圳湾公园")));
        ((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer())).triggerOnResults(results);
        // The longer wait gives time for the text to be put in the box and for its search to run.
        TestApp.settle(1300);

        assertEquals("深圳湾公园", ((EditText) route.findViewById(R.id.endpoint_edit_text)).getText().toString());
        // The full name matches only one of the two seeded parks.
        assertEquals(1, list(route).getAdapter().getCount());
    }

    /** Start on the route screen navigates the chosen route by GPS, speaks its guidance through the app's speech engine and stops on arrival. */
    @Test
    public void guidesAlongRoute() {
        RestRouteShowActivity route = openRouteScreen().get();
        ((EditText) route.findViewById(R.id.endpoint_edit_text)).setText("深圳湾公园");
        TestApp.settle(200);
        list(route).performItemClick(list(route).getChildAt(0), 0, 0);
        TestApp.settle(200);
        TestApp.click(route, R.id.gpsnavi);
        ActivityController<RouteNaviActivity> controller = TestApp.nextController(RouteNaviActivity.class);
        AMapNavi navi = AMapNavi.getInstance(TestApp.app());
        assertEquals(NaviType.GPS, navi.getNaviType());

        // Every registered listener gets the callback, as the navigation SDK would deliver it, so
        // the test does not depend on which listener speaks.
        for (AMapNaviListener listener : navi.getListeners()) {
            listener.onGetNavigationText(1, "前方500米右转");
        }
        TestApp.settle(100);
        ShadowTextToSpeech speech = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The spoken entry is the guidance text with a suffix that the app appends.
        assertTrue(speech.getSpokenTextList().contains("前方500米右转   。。。"));
        // The engine holds the application context, so it is not tied to the activity that started
        // navigation.
        assertSame("speech outlives the route screen", TestApp.app(), speech.getContext());

        for (AMapNaviListener listener : navi.getListeners()) {
            listener.onArriveDestination();
        }
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // After destroy the navigator's type reads 0, no longer the GPS type checked above.
        assertEquals(0, navi.getNaviType());
    }

    /**
     * Feeds every listener one facility with broadcast type 4, 300 distance and 60 limit, which
     * appear in the expected HUD text as 距离：300 and 限速：60. It then waits six seconds so the
     * forwarding has time to reach the HUD.
     */
    private static void cameraAhead(AMapNavi navi) {
        TrafficFacilityInfo camera = new TrafficFacilityInfo();
        camera.boardcastType = 4;
        camera.distance = 300;
        camera.limitSpeed = 60;
        for (AMapNaviListener listener : navi.getListeners()) {
            listener.OnUpdateTrafficFacility(camera);
        }
        TestApp.settle(6000);
    }

    /** Once cruising starts with the HUD, a camera ahead is sent to the HUD as text. */
    @Test
    public void cruiseSendsCameraToHud() {
        // No route screen is opened, so cruising here relies only on the app, the link service and
        // the connected HUD.
        TestApp.launch();
        FakeHud hud = TestApp.connectHud("V6.23", "V6.15");
        cameraAhead(AMapNavi.getInstance(TestApp.app()));
        assertTrue(hud.texts.toString(), hud.texts.contains("【智能巡航】测速摄像头、测速雷达\n距离：300  限速：60"));
    }

    /** Closing the route screen destroys its navigator, and cruising goes on with the new one. */
    @Test
    public void cruiseGoesOnAfterRouteScreenCloses() {
        ActivityController<RestRouteShowActivity> route = openRouteScreen();
        FakeHud hud = TestApp.connectHud("V6.23", "V6.15");
        // While the route screen exists, the manager reports the navigation state.
        assertTrue(LocationWeatherShowManager.getInstance().isNaviState());
        route.pause().stop().destroy();
        TestApp.settle(100);
        assertFalse(LocationWeatherShowManager.getInstance().isNaviState());
        // getInstance is called again after the destroy, so the camera goes through whatever
        // navigator exists now.
        cameraAhead(AMapNavi.getInstance(TestApp.app()));
        assertTrue(hud.texts.toString(), hud.texts.contains("【智能巡航】测速摄像头、测速雷达\n距离：300  限速：60"));
    }
}
