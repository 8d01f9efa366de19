/*
 * Binds the views of BoundOBDActivity's layout into its five view fields and clears them again in
 * unbind. Each lookup throws if the id is missing or the view has another type, so a layout change
 * fails at bind time rather than later.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.ulinkhand.R;

public class BoundOBDActivity_ViewBinding implements Unbinder {
  private BoundOBDActivity target;

  public BoundOBDActivity_ViewBinding(BoundOBDActivity target) {
    // Searches from the window's decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public BoundOBDActivity_ViewBinding(BoundOBDActivity target, View source) {
    this.target = target;

    target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
    target.scanTitle = Utils.findRequiredViewAsType(source, R.id.scan_title, "field 'scanTitle'", TextView.class);
    target.boundObdHeader = Utils.findRequiredViewAsType(source, R.id.bound_obd_header, "field 'boundObdHeader'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BoundOBDActivity target = this.target;
    // Calling unbind twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImage = null;
    target.scanTitle = null;
    target.boundObdHeader = null;
    target.recyclerView = null;
    target.swipeRefresh = null;
  }
}
