/*
 * Shows scanned Bluetooth devices in a RecyclerView and lets the user bind or unbind each one.
 * onBindViewHolder fills a row from the ShowScanDevicesInfo at that position and picks the action
 * label from BoundDeviceManager.addressIsBound. Tapping the label either binds at once or asks for
 * confirmation through showDialogDisbound. Both paths go through boundDevice, which stores or
 * clears the address in shared preferences, refreshes the list, calls connectDevice and finally
 * asks BoundDeviceManager to reload via getBoundDevice.
 */
package com.oblatix.ulinkhand.ui.fragment.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.Profile;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.SharedUtils;
import com.oblatix.ulinkhand.service.BoundDeviceManager;
import com.oblatix.ulinkhand.service.HudDeviceManager;
import com.oblatix.ulinkhand.service.HudProfile;
import com.oblatix.ulinkhand.service.ObdDeviceManager;
import com.oblatix.ulinkhand.service.ObdProfile;
import com.oblatix.ulinkhand.ui.fragment.bean.ShowScanDevicesInfo;
import com.oblatix.ulinkhand.widget.BluRssiSignal;

import java.util.List;

public class DeviceRecyclerAdapter extends RecyclerView.Adapter<DeviceRecyclerAdapter.ViewHolder> {

    private String TAG = "DeviceRecyclerAdapter";
    private Context mContext;
    /**
     * Held by reference, not copied. Rows read it at bind time and again when clicked, so a caller
     * that changes it must notify the adapter.
     */
    private List<ShowScanDevicesInfo> mDeviceList;
    /**
     * Obtained once from the context. It decides each row's label and is asked to reload bound
     * devices after every bind change.
     */
    private final BoundDeviceManager boundDeviceManager;

    public DeviceRecyclerAdapter(Context context, List<ShowScanDevicesInfo> deviceList){
        this.mContext = context;
        this.mDeviceList = deviceList;
        boundDeviceManager = BoundDeviceManager.getInstance(mContext);
    }

    @Override
    public DeviceRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceRecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if(holder != null){
            // Each bind reads the entry at position afresh, including its device name, address and
            // RSSI.
            String address = mDeviceList.get(position).getDevice().getAddress();
            holder.nameTV.setText(mContext.getString(R.string.device_name) + mDeviceList.get(position).getDevice().getName());
            holder.addressTV.setText(address);
            // A bound address shows the connecting label; any other address shows the bound label.
            // The click handler below branches on this exact text, so the two strings must differ.
            // For example, if addressIsBound returns true, the label reads R.string.connecting and
            // a tap opens the unbind dialog.
            holder.boundTV.setText(boundDeviceManager.addressIsBound(address) ? mContext.getString(R.string.connecting) : mContext.getString(R.string.bound_str));
            holder.bluRssiSignal.setRssi(mDeviceList.get(position).getRssi());
            // A new listener is set on each bind, replacing the one left by the row's previous
            // item. The position it uses is the one captured at bind time.
            holder.boundTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Decides by the label's current text rather than by asking BoundDeviceManager
                    // again. Text that matches neither string does nothing.
                    String result = ((TextView)view).getText().toString();
                    if(result.equals(mContext.getString(R.string.bound_str)))
                        boundDevice( mDeviceList.get(position).getDevice(), true);
                    else if(result.equals(mContext.getString(R.string.connecting)))
                        showDialogDisbound( mDeviceList.get(position).getDevice());
                }
            });
            // Shows the RSSI followed by the dbm string; for example, an RSSI of -60 is shown as
            // "-60" plus that unit text.
            holder.signalValue.setText(mDeviceList.get(position).getRssi() + mContext.getString(R.string.dbm));
        }
    }

    private void showDialogDisbound(final BluetoothDevice device){
        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.hint))
                .setMessage(mContext.getString(R.string.exit_connecting))
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming clears the stored address and then closes the dialog. The
                        // negative button only closes it.
                        boundDevice(device, false);
                        notifyDataSetChanged();
                        dialogInterface.cancel();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                }).show();
    }

    private void boundDevice(BluetoothDevice device, boolean bound) {
        // The preference key is derived from the device name. Binding writes the address under
        // that key, and unbinding writes null under the same key, so one address is kept per name.
        if(bound)
            SharedUtils.putSPString(mContext, Profile.getSharedBoundField(device.getName()), device.getAddress());
        else
            SharedUtils.putSPString(mContext, Profile.getSharedBoundField(device.getName()), null);
        // Rows are redrawn here. getBoundDevice is called last, after the connect or disconnect
        // request has been made.
        notifyDataSetChanged();
        connectDevice(device);
        boundDeviceManager.getBoundDevice();
    }

    private void connectDevice(BluetoothDevice device){
        // Chosen by name substring. A name containing hudDeviceName starts a connection to that
        // address, and one containing obdDeviceName disconnects the OBD manager's device. Any
        // other name does neither, and the same branch is taken whether binding or unbinding.
        if(device.getName().contains(HudProfile.hudDeviceName)) {
            HudDeviceManager hudDeviceManager = HudDeviceManager.getInstance(mContext);
            hudDeviceManager.connectDevice(device.getAddress());

        }else if (device.getName().contains(ObdProfile.obdDeviceName)){
            ObdDeviceManager.getInstance(mContext).disconnectDevice();
        }
        // This broadcast is sent for every device, whether or not its name matched either branch.
        Intent scanIntent = new Intent("com.oblatix.scan.device");
        mContext.sendBroadcast(scanIntent);
    }

    @Override
    public int getItemCount() {
        // Logged on every call, and RecyclerView makes this call often.
        LogTool.d(TAG, "getItemCount: ");
        return mDeviceList.size();
    }

    /**
     * Looks up the row's child views once, so later binds reuse them without searching the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView nameTV;
        TextView addressTV;
        TextView boundTV;
        BluRssiSignal bluRssiSignal;
        TextView signalValue;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.device_name);
            addressTV = (TextView) itemView.findViewById(R.id.device_address);
            boundTV = (TextView) itemView.findViewById(R.id.bound_device);
            bluRssiSignal = (BluRssiSignal) itemView.findViewById(R.id.device_rssi_view);
            signalValue = (TextView) itemView.findViewById(R.id.device_signal_value);

        }
    }
}
