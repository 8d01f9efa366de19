/*
 * Gives the common base for list entries, whose getType value picks a row kind, plus static
 * helpers that append entries to a caller's list and return that same list.
 */
package com.oblatix.ulinkhand.ui.hud.bean;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 该bean用于定义列表项和列表标题
 */
public abstract class BasePoiBean {

    /**
     * 将PoiItem列表传入为PoiBean列表
     */
    public static List<BasePoiBean> addPoiBeanList(List<BasePoiBean> poiList, ArrayList<PoiItem> poiItems){
        if(poiList == null){
            throw new NullPointerException("poiList 不能为空");
        }
        for (int i = 0; i < poiItems.size(); i++) {
            // Each PoiItem is wrapped in a new PoiBean in the original order; a null poiItems list
            // throws at size().
            poiList.add(new PoiBean(poiItems.get(i)));
        }
        return poiList;
    }

    /**
     * 将列表BasePoiBean列表加入为　List<BasePoiBean>列表
     */
    public static List<BasePoiBean> addBasePoiList(List<BasePoiBean> poiList, List list){
        if(poiList == null){
            throw new NullPointerException("poiList 不能为空");
        }
        for (int i = 0; i < list.size(); i++) {
            // Elements are cast one by one, so an element that is not a BasePoiBean throws
            // ClassCastException after the earlier ones were already added.
            poiList.add((BasePoiBean) list.get(i));
        }
        return poiList;
    }

    /**
     * 检查poiList后原样返回，不加入搜索记录
     */
    public static List<BasePoiBean> addRecordPoiList(List<BasePoiBean> poiList, List<String> recordList){
        if(poiList == null){
            throw new NullPointerException("list 不能为空");
        }
        return poiList;
    }

    /**
     * The adapter uses 1 for record rows and 2 for POI rows.
     */
    public abstract int getType();
}
