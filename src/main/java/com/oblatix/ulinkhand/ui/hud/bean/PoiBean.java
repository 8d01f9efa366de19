/*
 * Wraps one PoiItem from a POI search as a BasePoiBean row. getType returns 2 to tell it apart
 * from type-1 rows.
 */
package com.oblatix.ulinkhand.ui.hud.bean;

import com.amap.api.services.core.PoiItem;

/**
 * A POI search result row (type 2).
 */
public class PoiBean extends BasePoiBean {
    private final PoiItem poiItem;

    public PoiBean(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }

    @Override
    public int getType() {
        return 2;
    }
}
