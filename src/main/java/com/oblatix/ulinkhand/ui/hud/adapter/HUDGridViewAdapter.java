/*
 * Adapts a list of ItemInfo entries to a grid whose cells show an icon from a drawable resource id
 * and a name, reusing recycled cells through a ViewHolder in the tag.
 */
package com.oblatix.ulinkhand.ui.hud.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.ulinkhand.R;

import java.util.List;

public class HUDGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<ItemInfo> list;

    public HUDGridViewAdapter(Context context, List<ItemInfo> list) {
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
        // The id comes from ItemInfo.getId, so item-click listeners receive that id instead of the
        // position.
        return list.get(position).getId();
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent the layout root's own layout params are dropped and the grid
            // applies its defaults.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragmet_hud_grid_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_image_view);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The icon is decoded into a new bitmap on every call, recycled cells included.
        viewHolder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), list.get(position).getIcon()));

        viewHolder.name.setText(list.get(position).getName());
        return convertView;
    }
}
