/*
 * Feeds a RecyclerView with a mixed list of entries and picks a row layout from each entry's
 * getType value: 1 gives a single-text row and 2 gives a name, address and distance row. The same
 * type value drives getItemViewType, onCreateViewHolder and onBindViewHolder, so the casts in
 * binding hold only while an entry's type matches its concrete class. Binding stores the row
 * position in the item view's tag. The shared click and long-click handlers read that tag back and
 * pass it to whichever listener was set.
 */
package com.oblatix.ulinkhand.ui.hud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.ui.hud.bean.BasePoiBean;
import com.oblatix.ulinkhand.ui.hud.bean.MyLocationInfo;
import com.oblatix.ulinkhand.ui.hud.bean.PoiBean;
import com.oblatix.ulinkhand.ui.hud.bean.PoiRecordBean;

import java.util.List;

public class RecyclerPoiSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,
        View.OnLongClickListener {
    String TAG = "PoiSearchAdapter";
    private Context mContext;
    /**
     * Held by reference, not copied, so entries the caller adds to this list count in
     * getItemCount.
     */
    private List<BasePoiBean> poiBeanList;
    /**
     * Read on every bind, so later changes to its coordinates affect the distances of rows bound
     * afterwards.
     */
    private MyLocationInfo myLocationInfo;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public RecyclerPoiSearchAdapter(Context context, List<BasePoiBean> list,MyLocationInfo myLocationInfo) {
        mContext = context;
        poiBeanList = list;
        this.myLocationInfo = myLocationInfo;
    }

    @Override
    public int getItemCount() {
        return poiBeanList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 1: // search history
                view = View.inflate(mContext, R.layout.poi_record_item, null);
                holder = new PoiRecordHolder(view);
                break;
            case 2: // poi
                view = View.inflate(mContext, R.layout.map_voice_search_item, null);
                holder = new PoiItemHolder(view);
                break;
        }
        // The adapter itself handles clicks for every row, and rows are told apart only by the tag
        // set in onBindViewHolder.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BasePoiBean poiBean = poiBeanList.get(position);
        switch (poiBean.getType()) {
            case 1:
                //赋值
                ((PoiRecordHolder) holder).recordText.setText(((PoiRecordBean) poiBean).getName());
                break;
            case 2:
                PoiItem poiItem = ((PoiBean) poiBean).getPoiItem();
                ((PoiItemHolder) holder).nameText.setText(poiItem.getTitle());
                ((PoiItemHolder) holder).addressText.setText(poiItem.getSnippet());
                int distance = 0;
                String distanceStr = null;
                // A latitude and longitude that are both exactly zero count as no known location;
                // distanceStr then stays null and the row shows no distance text.
                if(myLocationInfo.getLatitude() != 0 || myLocationInfo.getLongitude() != 0){
                    distance = (int) AMapUtils.calculateLineDistance(
                            new LatLng(myLocationInfo.getLatitude(), myLocationInfo.getLongitude()),
                            new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude())
                    );
                    // Below 1000 metres the whole metre count is shown; otherwise kilometres with
                    // one truncated decimal, e.g. 1234 gives 1 and 234/100 = 2, so "1.2km", and
                    // 1999 gives "1.9km".
                    distanceStr = (distance<1000?distance+"m":distance/1000+"."+(distance%1000/100)+"km");
                }
                ((PoiItemHolder) holder).distanceText.setText(distanceStr);
                break;
        }
        //使用setTag方法将position保存起来
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemViewType(int position) {
        return poiBeanList.get(position).getType();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag holds the position from the last bind, so it changes when a recycled view is
            // bound to another row.
            mOnItemClickListener.onItemClick((Integer) v.getTag());//将position携带出来
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnItemLongClickListener != null) {
            // The listener's return value decides whether the long press is consumed; with no
            // listener, false is returned and the press is not consumed.
            return mOnItemLongClickListener.onItemLongClick((Integer) v.getTag());
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an entry's id changes when entries before it are added or
        // removed.
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    class PoiRecordHolder extends RecyclerView.ViewHolder {
        TextView recordText;

        public PoiRecordHolder(View itemView) {
            super(itemView);
            recordText = (TextView) itemView.findViewById(R.id.poi_record_text);
        }
    }

    class PoiItemHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView addressText;
        TextView distanceText;

        public PoiItemHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.poi_name);
            addressText = (TextView) itemView.findViewById(R.id.poi_address);
            distanceText = (TextView) itemView.findViewById(R.id.poi_distance);
        }
    }
}
