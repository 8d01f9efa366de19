/*
 * Wires RestRouteShowActivity's views into its fields and click handler when the activity is
 * bound, and undoes that in unbind. Most fields are found with a type check that throws on a
 * missing id or a wrong class. Four views get a debouncing click listener that forwards to
 * target.onViewClicked, and one of them, realRoadCondition, is also stored in a field. References
 * to those four views are kept so unbind can remove their listeners after nulling every field.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.widget.MyDrawerLayout;

public class RestRouteShowActivity_ViewBinding implements Unbinder {
  private RestRouteShowActivity target;

  /**
   * This view and the three below are held only so unbind can detach their click listeners.
   */
  private View realRoadConditionView;

  private View standardMapView;

  private View satelliteMapView;

  private View nightStyleView;

  public RestRouteShowActivity_ViewBinding(RestRouteShowActivity target) {
    // Searches the whole activity window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners below can capture it; they call this captured
   * reference, not the field that unbind clears.
   */
  public RestRouteShowActivity_ViewBinding(final RestRouteShowActivity target, View source) {
    this.target = target;

    // One local is reused for each view that needs a listener, since each of those is first found
    // untyped and then cast or simply stored.
    View view;
    // mapView is the AMap map view; the lookup throws if map_view is absent or is not that class.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.timeMostShortTime = Utils.findRequiredViewAsType(source, R.id.time_most_short_time, "field 'timeMostShortTime'", TextView.class);
    target.timeMostShortDistance = Utils.findRequiredViewAsType(source, R.id.time_most_short_distance, "field 'timeMostShortDistance'", TextView.class);
    target.timeMostShortLayout = Utils.findRequiredViewAsType(source, R.id.time_most_short_layout, "field 'timeMostShortLayout'", RelativeLayout.class);
    target.distanceMostShortTime = Utils.findRequiredViewAsType(source, R.id.distance_most_short_time, "field 'distanceMostShortTime'", TextView.class);
    target.distanceMostShortDistance = Utils.findRequiredViewAsType(source, R.id.distance_most_short_distance, "field 'distanceMostShortDistance'", TextView.class);
    target.distanceMostShortLayout = Utils.findRequiredViewAsType(source, R.id.distance_most_short_layout, "field 'distanceMostShortLayout'", RelativeLayout.class);
    target.roadDetailLayout = Utils.findRequiredViewAsType(source, R.id.road_detail_layout, "field 'roadDetailLayout'", LinearLayout.class);
    target.singlePathDetailDistance = Utils.findRequiredViewAsType(source, R.id.single_path_detail_distance, "field 'singlePathDetailDistance'", TextView.class);
    target.singlePathDetailTime = Utils.findRequiredViewAsType(source, R.id.single_path_detail_time, "field 'singlePathDetailTime'", TextView.class);
    target.singlePathRoadDetailLayout = Utils.findRequiredViewAsType(source, R.id.single_path_road_detail_layout, "field 'singlePathRoadDetailLayout'", RelativeLayout.class);
    // homeText and companyText are found without a type check, so the activity fields hold plain
    // View objects.
    target.homeText = Utils.findRequiredView(source, R.id.home_text, "field 'homeText'");
    target.companyText = Utils.findRequiredView(source, R.id.company_text, "field 'companyText'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.listViewLayout = Utils.findRequiredViewAsType(source, R.id.list_view_layout, "field 'listViewLayout'", RelativeLayout.class);
    target.endPointText = Utils.findRequiredViewAsType(source, R.id.endpoint_text, "field 'endPointText'", TextView.class);
    target.endPointEditText = Utils.findRequiredViewAsType(source, R.id.endpoint_edit_text, "field 'endPointEditText'", EditText.class);
    // The description names both the field and the method and appears in the exception if the id
    // is missing.
    view = Utils.findRequiredView(source, R.id.real_road_condition, "field 'realRoadCondition' and method 'onViewClicked'");
    // castView checks that the view already found is an ImageView, so one lookup serves both the
    // field and the listener.
    target.realRoadCondition = Utils.castView(view, R.id.real_road_condition, "field 'realRoadCondition'", ImageView.class);
    realRoadConditionView = view;
    // The debouncing listener drops a click that comes too soon after another and passes the rest
    // to doClick, so a double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share this one handler, which receives the tapped view as p0
        // and must tell them apart by it.
        target.onViewClicked(p0);
      }
    });
    target.plateNumberEt = Utils.findRequiredViewAsType(source, R.id.plate_number_et, "field 'plateNumberEt'", EditText.class);
    // The three travel-mode radio buttons are bound one by one as well as their group, so the
    // activity holds both.
    target.naviWayDriving = Utils.findRequiredViewAsType(source, R.id.navi_way_driving, "field 'naviWayDriving'", RadioButton.class);
    target.naviWayCycling = Utils.findRequiredViewAsType(source, R.id.navi_way_cycling, "field 'naviWayCycling'", RadioButton.class);
    target.naviWayWalking = Utils.findRequiredViewAsType(source, R.id.navi_way_walking, "field 'naviWayWalking'", RadioButton.class);
    target.naviWayRadioGroup = Utils.findRequiredViewAsType(source, R.id.navi_way_radio_group, "field 'naviWayRadioGroup'", RadioGroup.class);
    target.manualEnterDestination = Utils.findRequiredViewAsType(source, R.id.manual_enter_destination, "field 'manualEnterDestination'", RadioButton.class);
    target.clickMapChoose = Utils.findRequiredViewAsType(source, R.id.click_map_choose, "field 'clickMapChoose'", RadioButton.class);
    target.destinationChooseWayRadioGroup = Utils.findRequiredViewAsType(source, R.id.destination_choose_way_radio_group, "field 'destinationChooseWayRadioGroup'", RadioGroup.class);
    // The four route-preference check boxes are bound separately, each with its own type check.
    target.congestion = Utils.findRequiredViewAsType(source, R.id.congestion, "field 'congestion'", CheckBox.class);
    target.avoidhightspeed = Utils.findRequiredViewAsType(source, R.id.avoidhightspeed, "field 'avoidhightspeed'", CheckBox.class);
    target.cost = Utils.findRequiredViewAsType(source, R.id.cost, "field 'cost'", CheckBox.class);
    target.hightspeed = Utils.findRequiredViewAsType(source, R.id.hightspeed, "field 'hightspeed'", CheckBox.class);
    target.singlePath = Utils.findRequiredViewAsType(source, R.id.single_path, "field 'singlePath'", RadioButton.class);
    target.multiPath = Utils.findRequiredViewAsType(source, R.id.multi_path, "field 'multiPath'", RadioButton.class);
    target.pathNumberChooseRadioGroup = Utils.findRequiredViewAsType(source, R.id.path_number_choose_radio_group, "field 'pathNumberChooseRadioGroup'", RadioGroup.class);
    // drivingPreferencesLayout and voiceInputLayout are also untyped View lookups.
    target.drivingPreferencesLayout = Utils.findRequiredView(source, R.id.driving_preferences_layout, "field 'drivingPreferencesLayout'");
    // The cast requires the drawer_layout view to be a MyDrawerLayout.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", MyDrawerLayout.class);
    target.drawerRightLayout = Utils.findRequiredViewAsType(source, R.id.drawer_right_layout, "field 'drawerRightLayout'", ScrollView.class);
    target.map1 = Utils.findRequiredViewAsType(source, R.id.map_1, "field 'map1'", ImageView.class);
    target.map2 = Utils.findRequiredViewAsType(source, R.id.map_2, "field 'map2'", ImageView.class);
    target.map3 = Utils.findRequiredViewAsType(source, R.id.map_3, "field 'map3'", ImageView.class);
    target.voiceInputLayout = Utils.findRequiredView(source, R.id.voice_input_bg, "field 'voiceInputLayout'");
    target.voiceInputContent = Utils.findRequiredViewAsType(source, R.id.voice_input_content, "field 'voiceInputContent'", TextView.class);
    // standard_map, satellite_map and night_style are bound for clicks only; no field receives
    // them, so the activity sees them only as the argument to onViewClicked.
    view = Utils.findRequiredView(source, R.id.standard_map, "method 'onViewClicked'");
    standardMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.satellite_map, "method 'onViewClicked'");
    satelliteMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.night_style, "method 'onViewClicked'");
    nightStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled first, so a second unbind throws
    // instead of clearing twice.
    RestRouteShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every view field on the activity is null, so code that touches them after unbind
    // gets a NullPointerException.
    target.mapView = null;
    target.timeMostShortTime = null;
    target.timeMostShortDistance = null;
    target.timeMostShortLayout = null;
    target.distanceMostShortTime = null;
    target.distanceMostShortDistance = null;
    target.distanceMostShortLayout = null;
    target.roadDetailLayout = null;
    target.singlePathDetailDistance = null;
    target.singlePathDetailTime = null;
    target.singlePathRoadDetailLayout = null;
    target.homeText = null;
    target.companyText = null;
    target.listView = null;
    target.listViewLayout = null;
    target.endPointText = null;
    target.endPointEditText = null;
    target.realRoadCondition = null;
    target.plateNumberEt = null;
    target.naviWayDriving = null;
    target.naviWayCycling = null;
    target.naviWayWalking = null;
    target.naviWayRadioGroup = null;
    target.manualEnterDestination = null;
    target.clickMapChoose = null;
    target.destinationChooseWayRadioGroup = null;
    target.congestion = null;
    target.avoidhightspeed = null;
    target.cost = null;
    target.hightspeed = null;
    target.singlePath = null;
    target.multiPath = null;
    target.pathNumberChooseRadioGroup = null;
    target.drivingPreferencesLayout = null;
    target.drawerLayout = null;
    target.drawerRightLayout = null;
    target.map1 = null;
    target.map2 = null;
    target.map3 = null;
    target.voiceInputLayout = null;
    target.voiceInputContent = null;

    // Removing the listeners matters because each one captured target directly; left attached, a
    // click after unbind would still call onViewClicked while its fields are null.
    realRoadConditionView.setOnClickListener(null);
    realRoadConditionView = null;
    standardMapView.setOnClickListener(null);
    standardMapView = null;
    satelliteMapView.setOnClickListener(null);
    satelliteMapView = null;
    nightStyleView.setOnClickListener(null);
    nightStyleView = null;
  }
}
