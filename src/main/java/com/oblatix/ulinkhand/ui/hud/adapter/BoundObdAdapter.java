/*
 * Lists scanned Bluetooth devices in a RecyclerView, each row showing the device name, address and
 * a signal-strength view fed from the scan RSSI. Tapping a row opens a confirmation dialog;
 * confirming passes that device's address to HudDeviceManager.boundObdAddress. The adapter keeps
 * the caller's list reference rather than a copy, so the caller must notify it after changing the
 * list.
 */
package com.oblatix.ulinkhand.ui.hud.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.service.HudDeviceManager;
import com.oblatix.ulinkhand.ui.fragment.bean.ShowScanDevicesInfo;
import com.oblatix.ulinkhand.widget.BluRssiSignal;

import java.util.List;

public class BoundObdAdapter extends RecyclerView.Adapter<BoundObdAdapter.ViewHolder>{

    private String TAG = "DeviceRecyclerAdapter";
    private Context mContext;
    private List<ShowScanDevicesInfo> mDeviceList;


    /**
     * The context is used for strings, the dialog and HudDeviceManager.getInstance, so it must be
     * able to host an AlertDialog, such as an activity.
     */
    public BoundObdAdapter(Context context, List<ShowScanDevicesInfo> data) {
        this.mContext = context;
        this.mDeviceList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false keeps the row's layout params without
        // adding it to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.device_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (holder != null) {

            // Displayed values come from the bound position; the click handler below looks the
            // position up again.
            final String address = mDeviceList.get(position).getDevice().getAddress();

            holder.nameTV.setText(mContext.getString(R.string.device_name) + mDeviceList.get(position).getDevice().getName());
            holder.addressTV.setText(address);
            holder.bluRssiSignal.setRssi(mDeviceList.get(position).getRssi());

            // Each bind installs a new listener, replacing the one left on a recycled row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new AlertDialog.Builder(mContext)
                            .setMessage("确定将此地址绑定到hud设备？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            LogTool.e(TAG, "");
                            // The row's position is read at confirm time, so rows inserted or
                            // removed since it was bound do not change which device is bound.
                            int current = holder.getAdapterPosition();
                            // NO_POSITION means the holder is no longer tied to a data item, for
                            // example after its row was removed, so nothing is bound.
                            if (current == RecyclerView.NO_POSITION) {
                                return;
                            }
                            ShowScanDevicesInfo device =  mDeviceList.get(current);
                            HudDeviceManager.getInstance(mContext).boundObdAddress(device
                                    .getDevice().getAddress());
                        }
                    }).show();

                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // Logged on every call; RecyclerView calls this often.
        LogTool.d(TAG, "getItemCount: ");

        return mDeviceList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV;
        TextView addressTV;
        BluRssiSignal bluRssiSignal;


        /**
         * Every row hides bound_device; references to the other views are looked up once per
         * holder.
         */
        public ViewHolder(View view) {
            super(view);
            nameTV = (TextView) view.findViewById(R.id.device_name);
            addressTV = (TextView) view.findViewById(R.id.device_address);
            view.findViewById(R.id.bound_device).setVisibility(View.GONE);
            bluRssiSignal = (BluRssiSignal) view.findViewById(R.id.device_rssi_view);

        }
    }
}
