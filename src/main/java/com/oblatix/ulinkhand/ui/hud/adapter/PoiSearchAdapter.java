/*
 * Backs a list that mixes earlier search records and POI search results, both held as BasePoiBean
 * and told apart by getType(). getView builds a new row on every call without reusing convertView:
 * a record row shows the record name, a POI row shows title, snippet and the straight-line
 * distance from myLocationInfo. Any exception while building a row is caught and logged, and the
 * method still returns whatever view it has at that point.
 */
package com.oblatix.ulinkhand.ui.hud.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class PoiSearchAdapter extends BaseAdapter {
    private Context context;
    private List<BasePoiBean> poiBeanList;
    private MyLocationInfo myLocationInfo;

    String TAG = "PoiSearchAdapter";

    public PoiSearchAdapter(Context context, List<BasePoiBean> poiBeanList, MyLocationInfo myLocationInfo) {
        this.context = context;
        this.poiBeanList = poiBeanList;
        // May be null; POI rows then show no distance.
        this.myLocationInfo = myLocationInfo;
    }

    @Override
    public int getCount() {
        return poiBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return poiBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list answers 0 without indexing into it.
        if (poiBeanList.size() == 0) {
            return 0;
        }
        return poiBeanList.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiItemHolder poiItemHolder;
        PoiRecordHolder recordHolder;
        try {
            int type = poiBeanList.get(position).getType();
            // 1: search record, 2: POI result
            if (type == 1) {
                // A type-1 bean must be a PoiRecordBean; otherwise the cast throws and the catch
                // below logs it.
                PoiRecordBean poiRecordBean = (PoiRecordBean) poiBeanList.get(position);

                recordHolder = new PoiRecordHolder();
                convertView = View.inflate(context, R.layout.poi_record_item, null);

                recordHolder.recordText = (TextView) convertView.findViewById(R.id.poi_record_text);
                convertView.setTag(recordHolder);
                recordHolder.recordText.setText(poiRecordBean.getName());

            } else if (type == 2){
                // Likewise a type-2 bean must be a PoiBean.
                PoiItem poiItem = ((PoiBean)poiBeanList.get(position)).getPoiItem();

                poiItemHolder = new PoiItemHolder();
                convertView = View.inflate(context, R.layout.map_voice_search_item, null);
                poiItemHolder.nameText = (TextView) convertView.findViewById(R.id.poi_name);
                poiItemHolder.addressText = (TextView) convertView.findViewById(R.id.poi_address);
                poiItemHolder.distanceText = (TextView) convertView.findViewById(R.id.poi_distance);
                convertView.setTag(poiItemHolder);
                poiItemHolder.nameText.setText(poiItem.getTitle());
                poiItemHolder.addressText.setText(poiItem.getSnippet());
                if (myLocationInfo != null) {
                    // calculateLineDistance returns the straight-line distance between the two
                    // points in metres.
                    double v = AMapUtils.calculateLineDistance(
                            new LatLng(myLocationInfo.getLatitude(), myLocationInfo.getLongitude()),
                            new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
                    // The cast truncates to whole metres.
                    int distance = (int) v;
                    String value = "";
                    // Below 1000 m the value shows in metres; otherwise it is kilometres with one
                    // truncated decimal: 2345 gives 2, the dot string, 3 (345 / 100), then the km
                    // string.
                    if (distance < 1000) {
                        value = distance + context.getString(R.string.m);
                    } else {
                        value = distance / 1000 + context.getString(R.string.dot) + (distance % 1000 / 100) + context.getString(R.string.km);
                    }
                    poiItemHolder.distanceText.setText(value);
                } else {
                    // Null text leaves the distance blank.
                    poiItemHolder.distanceText.setText(null);
                }

            }

        } catch (Exception e) {
            Log.e(TAG, "getView: " + e);
        }

        return convertView;
    }

    class PoiRecordHolder {
        TextView recordText;
    }

    class PoiItemHolder {
        TextView nameText;
        TextView addressText;
        TextView distanceText;
    }
}
