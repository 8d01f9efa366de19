/*
 * Fills nine HUDFragment fields from the given root view and stops with an error if any view is
 * missing or has the wrong type. It keeps its own references to the three clickable views so that
 * unbind can detach their listeners. unbind can succeed only once.
 */
package com.oblatix.ulinkhand.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.ulinkhand.R;

/**
 * Binds the views of an HUDFragment layout to its fields and routes three click targets to its
 * onViewClicked method; unbind releases them so the fragment can drop its view hierarchy.
 */
public class HUDFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. The null check there is what rejects a second call.
   */
  private HUDFragment target;

  /**
   * These three references exist only so unbind can clear the click listeners. Of these views,
   * only status_tv is also a fragment field.
   */
  private View titleBackView;

  private View statusTvView;

  private View searchTvView;

  public HUDFragment_ViewBinding(final HUDFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // text names the field in that error message.
    target.firmwareInfo = Utils.findRequiredViewAsType(source, R.id.firmware_info, "field 'firmwareInfo'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view_hud, "field 'gridView'", GridView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
    // status_tv is both a field and a click target. It is found once as a plain View, cast for the
    // field, and then given the listener.
    view = Utils.findRequiredView(source, R.id.status_tv, "field 'statusTv' and method 'onViewClicked'");
    target.statusTv = Utils.castView(view, R.id.status_tv, "field 'statusTv'", TextView.class);
    statusTvView = view;
    // The debouncing listener ignores a tap that arrives before the main thread has run again
    // after the last one, so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The tapped view is passed through, so onViewClicked can tell the three sources apart by
        // their ids.
        target.onViewClicked(clicked);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'relativeLayout'", RelativeLayout.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    // title_back and search_tv are click targets only. Nothing is stored in the fragment for them.
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onViewClicked'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tv, "method 'onViewClicked'");
    searchTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so that this.target can be cleared first. This marks the binding as
    // released before the fields are reset.
    HUDFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firmwareInfo = null;
    target.gridView = null;
    target.titleName = null;
    target.nameTv = null;
    target.addressTv = null;
    target.statusTv = null;
    target.recyclerView = null;
    target.relativeLayout = null;
    target.swipeRefresh = null;

    // Removing the listeners drops the anonymous listeners, and with them their references to the
    // fragment.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    statusTvView.setOnClickListener(null);
    statusTvView = null;
    searchTvView.setOnClickListener(null);
    searchTvView = null;
  }
}
