/*
 * Binds the views of an OBD fragment layout into fields of an OBDFragment, and sends clicks on
 * five of those views to its single onViewClicked handler. The constructor looks up each view by
 * id in source, casts it to the field's type and stores it on target. For each clickable view it
 * also keeps the raw View in one of the numbered fields, so unbind can detach the listener later.
 * unbind works once per binding: it nulls every field it set and clears all five listeners.
 */
package com.oblatix.ulinkhand.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.widget.DialPlateView;

public class OBDFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets this to null, and that is how a second
   * unbind call is detected.
   */
  private OBDFragment target;

  /**
   * Kept only so unbind can remove the click listener from the obd_dfu view. The other four
   * numbered fields do the same for data_tv, status_tv, search_tv and title_back.
   */
  private View view2131296556;

  private View view2131296385;

  private View view2131296680;

  private View view2131296633;

  private View view2131296717;

  /**
   * findRequiredView and findRequiredViewAsType throw if an id is missing from source, so the
   * layout must contain every id looked up here. The description strings only name the field or
   * method in that error message.
   */
  public OBDFragment_ViewBinding(final OBDFragment target, View source) {
    this.target = target;

    View view;
    // This view is both a field and a click target. It is found once as a plain View, then cast
    // for the field and kept in view2131296556 so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.obd_dfu, "field 'obdDfu' and method 'onViewClicked'");
    target.obdDfu = Utils.castView(view, R.id.obd_dfu, "field 'obdDfu'", TextView.class);
    view2131296556 = view;
    // DebouncingOnClickListener debounces repeated clicks, so a rapid double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All five listeners call the same handler and pass the clicked view, which is what lets
        // the handler tell the sources apart.
        target.onViewClicked(clicked);
      }
    });
    target.carSpeed = Utils.findRequiredViewAsType(source, R.id.car_speed, "field 'carSpeed'", TextView.class);
    target.engineSpeed = Utils.findRequiredViewAsType(source, R.id.engine_speed, "field 'engineSpeed'", TextView.class);
    target.engineCoolingTem = Utils.findRequiredViewAsType(source, R.id.engine_cooling_tem, "field 'engineCoolingTem'", TextView.class);
    target.engineOilTem = Utils.findRequiredViewAsType(source, R.id.engine_oil_tem, "field 'engineOilTem'", TextView.class);
    target.environmentTem = Utils.findRequiredViewAsType(source, R.id.environment_tem, "field 'environmentTem'", TextView.class);
    target.airPressure = Utils.findRequiredViewAsType(source, R.id.air_pressure, "field 'airPressure'", TextView.class);
    target.oilLevelThen = Utils.findRequiredViewAsType(source, R.id.oil_level_then, "field 'oilLevelThen'", TextView.class);
    target.engineAbsoluteThen = Utils.findRequiredViewAsType(source, R.id.engine_absolute_then, "field 'engineAbsoluteThen'", TextView.class);
    target.acceleratePedalThen = Utils.findRequiredViewAsType(source, R.id.accelerate_pedal_then, "field 'acceleratePedalThen'", TextView.class);
    target.engineStartTime = Utils.findRequiredViewAsType(source, R.id.engine_start_time, "field 'engineStartTime'", TextView.class);
    target.engineInstantFuel = Utils.findRequiredViewAsType(source, R.id.engine_instant_fuel, "field 'engineInstantFuel'", TextView.class);
    target.batteryV = Utils.findRequiredViewAsType(source, R.id.battery_v, "field 'batteryV'", TextView.class);
    target.obdVersionTv = Utils.findRequiredViewAsType(source, R.id.obd_version_tv, "field 'obdVersionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.data_tv, "field 'dataTv' and method 'onViewClicked'");
    target.dataTv = Utils.castView(view, R.id.data_tv, "field 'dataTv'", TextView.class);
    view2131296385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.dialPlate = Utils.findRequiredViewAsType(source, R.id.dial_plate, "field 'dialPlate'", DialPlateView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.status_tv, "field 'statusTv' and method 'onViewClicked'");
    target.statusTv = Utils.castView(view, R.id.status_tv, "field 'statusTv'", TextView.class);
    view2131296680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'relativeLayout'", RelativeLayout.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    // search_tv and title_back have no field on target. They are looked up only to attach a click
    // listener, so only the numbered field holds them.
    view = Utils.findRequiredView(source, R.id.search_tv, "method 'onViewClicked'");
    view2131296633 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onViewClicked'");
    view2131296717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OBDFragment target = this.target;
    // A second call throws instead of returning quietly, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the fragment's references to the views of this layout.
    target.obdDfu = null;
    target.carSpeed = null;
    target.engineSpeed = null;
    target.engineCoolingTem = null;
    target.engineOilTem = null;
    target.environmentTem = null;
    target.airPressure = null;
    target.oilLevelThen = null;
    target.engineAbsoluteThen = null;
    target.acceleratePedalThen = null;
    target.engineStartTime = null;
    target.engineInstantFuel = null;
    target.batteryV = null;
    target.obdVersionTv = null;
    target.dataTv = null;
    target.dialPlate = null;
    target.recyclerView = null;
    target.swipeRefresh = null;
    target.statusTv = null;
    target.nameTv = null;
    target.addressTv = null;
    target.relativeLayout = null;
    target.titleName = null;

    // The anonymous listeners capture target. Removing them stops clicks on these views from
    // reaching the fragment after unbinding.
    view2131296556.setOnClickListener(null);
    view2131296556 = null;
    view2131296385.setOnClickListener(null);
    view2131296385 = null;
    view2131296680.setOnClickListener(null);
    view2131296680 = null;
    view2131296633.setOnClickListener(null);
    view2131296633 = null;
    view2131296717.setOnClickListener(null);
    view2131296717 = null;
  }
}
