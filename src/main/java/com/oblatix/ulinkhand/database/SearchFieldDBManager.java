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

/**
 * Keeps search history: a keyword with its coordinates and time, in the table made by
 * MyAppDatabase.
 */
public class SearchFieldDBManager {
    public static final String TABLE_NAME = "SearchField";

    public static final String FIELD_1 = "field";
    public static final String FIELD_2 = "time";
    public static final String FIELD_3 = "Latitude";
    public static final String FIELD_4 = "Longitude";

    private final Context mContext;
    public SearchFieldDBManager(Context mContext) {
        this.mContext = mContext;
    }

    public List<BasePoiBean> queryAllField() {
        List<BasePoiBean> list = new ArrayList<>();

        MyAppDatabase myAppDatabase = new MyAppDatabase(mContext);
        SQLiteDatabase readableDatabase = myAppDatabase.getReadableDatabase();
        // Grouped by keyword and limited to 10, so repeated keywords show once; the rows are
        // ordered by time descending.
        Cursor mCursor = readableDatabase.query(TABLE_NAME,
                new String[]{FIELD_1, FIELD_3, FIELD_4},
                null, null,
                FIELD_1, null, FIELD_2 + " desc", "10");

        while (mCursor.moveToNext()) {
            String field = mCursor.getString(mCursor.getColumnIndex(FIELD_1));
            String Latitude = mCursor.getString(mCursor.getColumnIndex(FIELD_3));
            String Longitude = mCursor.getString(mCursor.getColumnIndex(FIELD_4));
            // Rows with missing coordinates are skipped; a non-numeric value would throw in
            // parseDouble.
            if(Latitude == null || Longitude == null)
                continue;
            PoiRecordBean poiRecordBean = new PoiRecordBean(field, Double.parseDouble(Latitude), Double.parseDouble(Longitude));
            list.add(poiRecordBean);
        }

        myAppDatabase.close();
        readableDatabase.close();
        mCursor.close();

        return list;
    }

    /**
     * Each search adds a row, even when the keyword repeats; the query deduplicates on read.
     */
    public void insertField(String key, LatLonPoint latLonPoint) {
        MyAppDatabase myAppDatabase = new MyAppDatabase(mContext);
        SQLiteDatabase writableDatabase = myAppDatabase.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(FIELD_1, key);
        cv.put(FIELD_2, System.currentTimeMillis());
        // Coordinates are stored as text, matching the text columns, and parsed back as doubles on
        // read.
        cv.put(FIELD_3, latLonPoint.getLatitude() + "");
        cv.put(FIELD_4, latLonPoint.getLongitude() + "");
        long insert = writableDatabase.insert(TABLE_NAME, null, cv);

        myAppDatabase.close();
        writableDatabase.close();
    }
}
