/*
 * Shows each string of the caller's list in the address TextView of an obd_item row, using the
 * position as item id and a ViewHolder in the tag to reuse rows.
 */
package com.oblatix.ulinkhand.ui.hud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatix.ulinkhand.R;

import java.util.List;

public class ObdItemAdapter extends BaseAdapter {

    private String TAG = "ObdItemAdapter";

    private Context context;
    private List<String> list;

    /**
     * The list is kept by reference; changes show after notifyDataSetChanged.
     */
    public ObdItemAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class ViewHolder {
        TextView textView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;


        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent the row's root layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.obd_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Text is set on every call, so a recycled row never keeps another position's string.
        viewHolder.textView.setText(list.get(position));
        return convertView;
    }
}
