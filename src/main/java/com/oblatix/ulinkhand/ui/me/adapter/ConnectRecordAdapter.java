/*
 * Fills a ListView with past device connections: address, name, connection count and a toggle. The
 * toggle's label reads bind or unbind, depending on whether BoundDeviceManager reports the address
 * as bound. A tap compares the current label with the string resources to choose the action. Both
 * actions disconnect the matching HUD or OBD manager first. They then write or clear the bound MAC
 * in shared preferences, under a key built from the device name. Finally getBoundDevice is called
 * on the manager and the whole list is redrawn.
 */
package com.oblatix.ulinkhand.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatix.ulinkhand.Profile;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.SharedUtils;
import com.oblatix.ulinkhand.database.Bean.ConnectRecordsInfo;
import com.oblatix.ulinkhand.service.BoundDeviceManager;
import com.oblatix.ulinkhand.service.HudDeviceManager;
import com.oblatix.ulinkhand.service.HudProfile;
import com.oblatix.ulinkhand.service.ObdDeviceManager;
import com.oblatix.ulinkhand.service.ObdProfile;

import java.util.List;

public class ConnectRecordAdapter extends BaseAdapter {
    private Context context;
    private final List<ConnectRecordsInfo> mList;
    private final BoundDeviceManager boundDeviceManager;

    public ConnectRecordAdapter(Context context, List<ConnectRecordsInfo> list) {
        this.context = context;
        mList = list;
        // Fetched once per adapter; addressIsBound is queried again for every row in getView.
        boundDeviceManager = BoundDeviceManager.getInstance(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the four views only for a new row. A recycled row gets its holder
        // back from the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.connect_record_item, parent, false);
            holder.deviceAddress = (TextView) convertView.findViewById(R.id.connect_record_address);
            holder.deviceName = (TextView) convertView.findViewById(R.id.connect_record_name);
            holder.connectCount = (TextView) convertView.findViewById(R.id.connect_count);
            holder.isBound = (TextView) convertView.findViewById(R.id.bound_remove_binding);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        String address = mList.get(position).getBleMac();
        holder.deviceAddress.setText("地址：" + mList.get(position).getBleMac());
        // The label also carries the state: the click handler reads it back. So the two string
        // resources must differ, or unbinding could never be chosen.
        if (boundDeviceManager.addressIsBound(address))
            holder.isBound.setText(context.getString(R.string.remove_bound));
        else holder.isBound.setText(context.getString(R.string.bound_str));
        holder.connectCount.setText("连接次数：" + mList.get(position).getCount() + "次");
        holder.deviceName.setText(mList.get(position).getName());
        // A new listener is attached on every bind and captures the position at bind time. The
        // click therefore acts on whatever record occupies that index in mList.
        holder.isBound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceName = mList.get(position).getName();
                TextView textView = (TextView) v;
                String str = textView.getText().toString();

                // If the label matches neither string, nothing is written, but the refresh below
                // still runs.
                if (str.equals(context.getString(R.string.bound_str))) {
                    // 绑定
                    boundDevice(position);
                } else if (str.equals(context.getString(R.string.remove_bound))) {
                    // 解除绑定
                    removeBoundDevice(position);
                }
                boundDeviceManager.getBoundDevice();
                // Rebinds every visible row, so each label is recomputed from addressIsBound.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Disconnects the device, then stores null as the bound value under this device name's key.
     */
    private void removeBoundDevice(int position) {
        String deviceName = mList.get(position).getName();
        disconnectDevice(deviceName);
        SharedUtils.putSPString(context,
                Profile.getSharedBoundField(deviceName),
                null);
    }

    private void disconnectDevice(String deviceName) {
        // Matching is by substring, and the HUD name is checked first. A name containing neither
        // profile name disconnects nothing.
        if (deviceName.contains(HudProfile.hudDeviceName)) {
            HudDeviceManager.getInstance(context).disconnectDevice();
        } else if (deviceName.contains(ObdProfile.obdDeviceName)) {
            ObdDeviceManager.getInstance(context).disconnectDevice();
        }
    }

    /**
     * Disconnects first, then stores this record's BLE MAC as the bound address under the key
     * derived from its name.
     */
    private void boundDevice(int position) {
        String deviceName = mList.get(position).getName();
        disconnectDevice(deviceName);
        SharedUtils.putSPString(context,
                Profile.getSharedBoundField(deviceName),
                mList.get(position).getBleMac());
    }

    class ViewHolder {
        TextView deviceAddress;
        TextView deviceName;
        TextView connectCount;
        TextView isBound;
    }
}
