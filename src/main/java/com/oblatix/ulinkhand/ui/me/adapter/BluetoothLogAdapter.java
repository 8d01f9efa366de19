/*
 * Shows Bluetooth log entries in a RecyclerView, one text row per entry. Each row holds the
 * entry's time, formatted down to milliseconds, then its message, colored by entry type through
 * typeColor. The adapter keeps the caller's list reference itself rather than a copy. Changes the
 * caller makes to that list appear only after the caller notifies the adapter.
 */
package com.oblatix.ulinkhand.ui.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.database.BluetoothLogsDBManager;
import com.oblatix.ulinkhand.database.Bean.BluetoothLogsInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BluetoothLogAdapter extends RecyclerView.Adapter<BluetoothLogAdapter.ViewHolder> {

    private List<BluetoothLogsInfo> mList;
    private final Context mContext;
    /**
     * Renders seconds, then a dash and three-digit milliseconds, with a trailing space, such as
     * "12:30:05 - 042 ".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss - SSS ");
    private String TAG = "BluetoothLogAdapter";

    public BluetoothLogAdapter(Context context, List<BluetoothLogsInfo> logsInfoList) {
        this.mContext = context;
        mList = logsInfoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogTool.e(TAG, "onCreateViewHolder");
        // With a null root, layout attributes on the row layout's root element are dropped, and
        // the RecyclerView's default layout params apply.
        View view = View.inflate(mContext, R.layout.blutooth_logs_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        LogTool.e(TAG, "position = " + position);
        if (holder != null) {
            // The position indexes mList directly. If the list shrinks without a notify, a stale
            // position throws IndexOutOfBoundsException here.
            int color = typeColor(mList.get(position).getType());
            holder.textView.setTextColor(color);
            // new Date(long) reads getTime() as epoch milliseconds. Two spaces separate the
            // timestamp from the message.
            holder.textView.setText(dateFormat.format(new Date(mList.get(position).getTime())) + "  " + mList.get(position).getLog());
        }

    }

    /**
     * A transmit success is green, a transmit failure or exception red, a connect or disconnect
     * orange; any other value, including 0 or negative, falls back to gray.
     */
    private int typeColor(int type) {
        int color = Color.GRAY;
        switch (type) {
            case BluetoothLogsDBManager.TRANSMIT_SUCCESS_TYPE:
                color = Color.argb(255, 4, 143, 4);
                break;
            case BluetoothLogsDBManager.TRANSMIT_FAIL_TYPE:
                color = Color.RED;
                break;
            case BluetoothLogsDBManager.EXCEPTION_TYPE:
                color = Color.RED;
                break;
            case BluetoothLogsDBManager.CONNECTED_TYPE:
                color = Color.argb(255, 247, 123, 25);
                break;
            case BluetoothLogsDBManager.DISCONNECTED_TYPE:
                color = Color.argb(255, 247, 123, 25);
                break;
            default:
                color = Color.GRAY;
                break;
        }
        return color;
    }


    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so this log line fires repeatedly during scrolling and
        // layout.
        LogTool.e(TAG, "getItemCount() size = " + mList.size());
        return mList.size();
    }

    /**
     * Caches the row's only TextView, so binding skips findViewById on recycled rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.logs_text_view);
        }
    }
}
