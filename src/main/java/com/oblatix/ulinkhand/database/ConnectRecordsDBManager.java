/*
 * Stores and summarizes Bluetooth connection records in the ConnectRecords table: device name, MAC
 * address, connect time and duration. Each method opens its own MyAppDatabase through getReadDB or
 * getWriteDB. insert adds a row, and update rewrites the row matched by MAC and connect time. The
 * readers return every row, a per-device count of connections, the count for one address, or a
 * stored name for one address. Fields a query does not fill are passed to ConnectRecordsInfo as
 * -1.
 */
package com.oblatix.ulinkhand.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatix.ulinkhand.database.Bean.ConnectRecordsInfo;

import java.util.ArrayList;
import java.util.List;

public class ConnectRecordsDBManager {
    public static final String TABLE_NAME = "ConnectRecords";

    public static final String _ID = "_id";
    public static final String CONNECT_TIME = "connectTime";
    public static final String COUNT = "count";
    public static final String DURATION = "duration";
    public static final String BLE_MAC = "bleMac";
    public static final String NAME = "name";

    private final Context mContext;

    public ConnectRecordsDBManager(Context context){
        this.mContext = context;
    }

    /**
     * Returns an open cursor over all rows and columns; the caller must close it.
     */
    public Cursor queryAllCursor() {
        SQLiteDatabase db = getReadDB();
        return db.query(TABLE_NAME, null, null,
                null, null, null, null);
    }

    public SQLiteDatabase getReadDB() {
        return new MyAppDatabase(mContext).getReadableDatabase();
    }

    public SQLiteDatabase getWriteDB() {
        return new MyAppDatabase(mContext).getWritableDatabase();
    }

    public void insert(ConnectRecordsInfo connectRecordsInfo) {
        SQLiteDatabase db = getWriteDB();
        ContentValues values = getContentValues(connectRecordsInfo);

        db.insert(TABLE_NAME, null, values);

        db.close();
    }

    public void update(ConnectRecordsInfo connectRecordsInfo) {
        SQLiteDatabase db = getWriteDB();
        ContentValues values = getContentValues(connectRecordsInfo);

        // A row is matched by both its MAC and its connect time, so the caller must pass the
        // connectTime the row was inserted with. The MAC goes in as a bound argument, while the
        // time is written into the SQL text.
        db.update(TABLE_NAME, values, BLE_MAC + "=? and "
                + CONNECT_TIME + "='" + connectRecordsInfo.getConnectTime() + "'",
                new String[]{String.valueOf(connectRecordsInfo.getBleMac())});

        db.close();
    }

    /**
     * COUNT is never written: the table has no such column, and counts are computed by the
     * queries.
     */
    private ContentValues getContentValues(ConnectRecordsInfo connectRecordsInfo) {
        ContentValues values = new ContentValues();
        values.put(NAME, connectRecordsInfo.getName());
        values.put(BLE_MAC, connectRecordsInfo.getBleMac());
        values.put(CONNECT_TIME, connectRecordsInfo.getConnectTime());
        values.put(DURATION, connectRecordsInfo.getDuration());
        return values;
    }

    public List<ConnectRecordsInfo> getAllConnectRecordsList() {
        SQLiteDatabase db = getReadDB();
        Cursor cursor = db.query(TABLE_NAME, null, null,
                null, null, null, null);
        List<ConnectRecordsInfo> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            // 按照索引从返回值中取内容
            int id = cursor.getInt(cursor.getColumnIndex(_ID));//id
            long connectTime = cursor.getLong(cursor.getColumnIndex(CONNECT_TIME));//连接时间
            long duration = cursor.getLong(cursor.getColumnIndex(DURATION));//连接时长
            String mac = cursor.getString(cursor.getColumnIndex(BLE_MAC));//ble_mac
            String name = cursor.getString(cursor.getColumnIndex(NAME));//name
            // -1 fills the count slot, which this query does not compute.
            list.add(new ConnectRecordsInfo(id, connectTime, duration, -1, mac, name));
        }
        cursor.close();

        return list;
    }

    public List<ConnectRecordsInfo> getConnectCountList() {
        SQLiteDatabase db = getReadDB();
        List<ConnectRecordsInfo> list = new ArrayList<>();
        // Groups rows by MAC, so count(bleMac) gives the number of connections per device, e.g.
        // three rows for one MAC give count 3. The HAVING clause keeps a group only when its
        // selected connectTime equals the group's largest one, and groups are ordered with the
        // latest connection first.
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{NAME, BLE_MAC, "count(" + BLE_MAC + ")", CONNECT_TIME},
                null, null, BLE_MAC,
                CONNECT_TIME + "=max(" + CONNECT_TIME + ")", "max(" + CONNECT_TIME + ") desc");

        while (cursor.moveToNext()) {
            String name = cursor.getString(0);//name
            String mac = cursor.getString(1);//mac
            int count = cursor.getInt(2);//连接次数
            long lastConnectTime = cursor.getLong(3);//最后一次连接时间
            list.add(new ConnectRecordsInfo(-1, lastConnectTime, -1, count, mac, name));
        }
        cursor.close();

        return list;
    }

    public ConnectRecordsInfo getAddressCount(String address) {
        SQLiteDatabase db = getReadDB();
        // Returned unchanged when the address has no rows, giving a count of 0 and a null name.
        ConnectRecordsInfo info = new ConnectRecordsInfo(-1, -1, -1, 0, address, null);
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{NAME, BLE_MAC, "count(" + BLE_MAC + ")"},
                BLE_MAC + "=?", new String[]{String.valueOf(address)}, BLE_MAC, null, null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(0);//name
            String mac = cursor.getString(1);//mac
            int count = cursor.getInt(2);//连接次数
            info = new ConnectRecordsInfo(-1, -1, -1, count, mac, name);
        }
        cursor.close();

        return info;
    }

    public String getAddressConnectName(String address) {
        SQLiteDatabase db = getReadDB();

        // The limit of "1" returns at most one matching row; the finally block closes the cursor
        // on both return paths.
        Cursor cursor = db.query(TABLE_NAME,
                null, BLE_MAC + "=?", new String[]{String.valueOf(address)}, null, null, null, "1");

        try {
            if(cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex(NAME));
            }

            return null;
        } finally {
            cursor.close();
        }
    }
}
