/*
 * Base for fragments that inflate a layout, bind its views with ButterKnife and then run three
 * subclass hooks in a fixed order: initData, initView, eventView. Subclasses supply the layout id
 * and the hooks, and the base keeps the inflated view, the context and a BoundDeviceManager for
 * them to use. onDestroyView releases the view bindings. It also offers a dialog asking the user
 * to turn GPS on, which is skipped while the preference scan.need.gps is false.
 */
package com.oblatix.ulinkhand.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblatix.ulinkhand.GpsUtils;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.SharedUtils;
import com.oblatix.ulinkhand.service.BoundDeviceManager;

public abstract class BaseFragment extends Fragment {
    Unbinder unbinder;
    protected View view;
    protected Context mContext;
    protected AlertDialog mAlertDialog;
    protected BoundDeviceManager boundDeviceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        // Binding runs before the hooks, so ButterKnife-annotated fields are already set when
        // initData, initView and eventView run.
        unbinder = ButterKnife.bind(this, view);
        mContext = getContext();
        initData();
        initView();
        eventView();
        // Assigned only after the three hooks return, so on first creation boundDeviceManager is
        // still null inside them.
        boundDeviceManager = BoundDeviceManager.getInstance(getContext());
        return view;
    }

    /**
     * 视图的定义
     */
    protected abstract int getLayoutId();
    /**
     * 初始化一些数据
     */
    protected abstract void initData();
    /**
     * 初始化实例对象
     */
    protected abstract void initView();
    /**
     * 视图的业务处理
     */
    protected abstract void eventView();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in onCreateView so they are not used after the view
        // is gone.
        unbinder.unbind();
    }

    /**
     * Preference key read by showAlertDialogOpenGps; the read defaults to true, so the dialog
     * shows when the key was never set.
     */
    String scan_need_gps = "scan.need.gps";


    protected void showAlertDialogOpenGps() {
        //提示开关已关闭时不弹出对话框
        if (SharedUtils.getSPBoolean(getContext(),scan_need_gps,true)==false) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext()).setTitle(getString(R.string.hint))
                .setMessage("如你手机扫描不到设备，可能需要打开GPS，是否去打开GPS？")
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                // Clearing the field lets the next call create and show a fresh
                                // dialog.
                                mAlertDialog = null;

                                //去打开GPS
                                GpsUtils.gotoOpenGps(BaseFragment.this.getContext());
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                mAlertDialog = null;
                            }
                        });

        // A dialog is shown only when none exists or the previous one is no longer showing, so
        // repeated calls while one is open do not stack dialogs; otherwise the builder made above
        // is dropped.
        if (this.mAlertDialog == null || !this.mAlertDialog.isShowing()) {
            this.mAlertDialog = dialogBuilder.create();
            this.mAlertDialog.show();
        }
    }
}
