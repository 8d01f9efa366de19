/*
 * Records map searches, each a keyword with a latitude and longitude, in the SearchField table and
 * reads recent ones back as PoiRecordBean items. insertField adds a new row stamped with the
 * current time for every search, even a repeated keyword. queryAllField folds repeats together by
 * grouping on the keyword and returns at most ten. Each method opens its own MyAppDatabase and
 * closes it before returning.
 */
package com.oblatix.ulinkhand.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.services.core.LatLonPoint;
import com.oblatix.ulinkhand.ui.hud.bean.BasePoiBean;
import com.oblatix.ulinkhand.ui.hud.bean.PoiRecordBean;

import java.util.ArrayList;
import java.util.List;

public class SearchFieldDBManager {
    public static final String TABLE_NAME = "SearchField";

    public static final String FIELD = "field";
    public static final String TIME = "time";
    public static final String LATITUDE = "Latitude";
    public static final String LONGITUDE = "Longitude";

    private final Context mContext;
    public SearchFieldDBManager(Context mContext) {
        this.mContext = mContext;
    }

    public List<BasePoiBean> queryAllField() {
        List<BasePoiBean> list = new ArrayList<>();

        MyAppDatabase myAppDatabase = new MyAppDatabase(mContext);
        SQLiteDatabase readableDatabase = myAppDatabase.getReadableDatabase();
        Cursor mCursor = readableDatabase.query(TABLE_NAME,
                new String[]{FIELD, LATITUDE, LONGITUDE},
                null, null,
                FIELD, null, TIME + " desc", "10");

        while (mCursor.moveToNext()) {
            String field = mCursor.getString(mCursor.getColumnIndex(FIELD));
            String latitude = mCursor.getString(mCursor.getColumnIndex(LATITUDE));
            String longitude = mCursor.getString(mCursor.getColumnIndex(LONGITUDE));
            // Rows lacking either coordinate are skipped rather than parsed.
            if(latitude == null || longitude == null)
                continue;
            // The coordinates are parsed back from the text that insertField wrote.
            PoiRecordBean poiRecordBean = new PoiRecordBean(field, Double.parseDouble(latitude), Double.parseDouble(longitude));
            list.add(poiRecordBean);
        }

        myAppDatabase.close();
        readableDatabase.close();
        mCursor.close();

        return list;
    }

    public void insertField(String key, LatLonPoint latLonPoint) {
        MyAppDatabase myAppDatabase = new MyAppDatabase(mContext);
        SQLiteDatabase writableDatabase = myAppDatabase.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(FIELD, key);
        cv.put(TIME, System.currentTimeMillis());
        // String concatenation stores each double as its decimal text, e.g. 39.9 becomes "39.9",
        // which Double.parseDouble reads back in queryAllField.
        cv.put(LATITUDE, latLonPoint.getLatitude() + "");
        cv.put(LONGITUDE, latLonPoint.getLongitude() + "");
        writableDatabase.insert(TABLE_NAME, null, cv);

        myAppDatabase.close();
        writableDatabase.close();
    }
}
