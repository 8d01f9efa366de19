/*
 * Feeds a ListView with call records, one row per CallRecordsInfo in the caller's list. For each
 * row getView looks up the number's location through CallRecordsDBManager and a contact name
 * through ContactsInfo, shows the name with the number beneath it when a contact matches, and
 * colors and marks outgoing calls differently from the rest. Rows reuse recycled views through a
 * ViewHolder kept in the view's tag.
 */
package com.oblatix.ulinkhand.ui.hud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.database.Bean.CallRecordsInfo;
import com.oblatix.ulinkhand.database.CallRecordsDBManager;
import com.oblatix.ulinkhand.service.ContactsInfo;

import java.text.SimpleDateFormat;
import java.util.List;

public class CallRecordsAdapter extends BaseAdapter {
    private String TAG = "CallRecordsAdapter";
    private final Context context;
    private final List<CallRecordsInfo> list;

    private int INCOMING = 1;      //来电
    private int OUT_GOING = 2;      //去电
    private int MISSED = 3;         //未接


    public CallRecordsAdapter(Context context, List<CallRecordsInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {

        LogTool.e(TAG, "getCount: list.size() =" + list.size());
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    class ViewHolder {
        TextView number;
        View out;
        TextView homeLocation;
        TextView dataTime;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Only a fresh view is inflated and its children looked up; recycled views bring their
        // holder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.call_recods_item, parent, false);
            viewHolder.out = convertView.findViewById(R.id.inOrOut);
            viewHolder.number = (TextView) convertView.findViewById(R.id.call_number);
            viewHolder.homeLocation = (TextView) convertView.findViewById(R.id.home_location);
            viewHolder.dataTime = (TextView) convertView.findViewById(R.id.data_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String number = list.get(position).getNumber();
        // Two lookups run on every getView, including while scrolling, with a new
        // CallRecordsDBManager each time.
        String location = new CallRecordsDBManager(context).queryNumberLocation(number);

        String name = ContactsInfo.getInstance(context).queryNumber(number);
        // A known contact shows its name, with the number in the location line
        if (name != null) {
            location = number;
            number = name;
        } else if (location == null) {
            location = "";
        }

        viewHolder.number.setText(number);
        viewHolder.homeLocation.setText(location);
        // The pattern gives month月day日 followed by 24-hour time, in the default locale and time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss");

        int type = list.get(position).getType();
        // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not the
        // call was outgoing.
        viewHolder.out.setVisibility(type == OUT_GOING ? View.VISIBLE : View.INVISIBLE);
        // Outgoing numbers are dark gray; every other type, incoming and missed included, is red.
        int color = type == OUT_GOING ? Color.parseColor("#333333"): Color.parseColor("#EB4D3D");
        viewHolder.number.setTextColor(color);

        // SimpleDateFormat.format accepts a Date or a Number of milliseconds; any other type
        // throws IllegalArgumentException.
        viewHolder.dataTime.setText(simpleDateFormat.format(list.get(position).getDate()));

        return convertView;
    }

    private String toTime(long time) {
        String s;
        if (time >= 3600) {
            long hours, minutes, seconds;
            hours = time / 3600;
            minutes = (time % 3600) / 60;
            seconds = time % 3600 % 60;
            s = hours + "小时" + minutes + "分" + seconds + "秒";
        } else if (time >= 60) {
            long minutes, seconds;
            minutes = time / 60;
            seconds = time % 60;
            s = minutes + "分" + seconds + "秒";
        } else {
            s = time + "秒";
        }

        return s;

    }
}
