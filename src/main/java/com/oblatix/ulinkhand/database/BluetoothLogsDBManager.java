/*
 * Writes Bluetooth log entries, each with a timestamp, text and type code, into the BluetoothLogs
 * table of MyAppDatabase, and reads them back in insertion order. addLog writes only while
 * MODE_LOG is true; it is taken from ONLINE_MODE_LOG, which is false, so addLog returns without
 * writing. queryAll and queryErrorAll both go through the private query, which maps each row to a
 * BluetoothLogsInfo. clearAll deletes every row.
 */
package com.oblatix.ulinkhand.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatix.ulinkhand.database.Bean.BluetoothLogsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Bluetooth log in the BluetoothLogs table; logs are stored only while MODE_LOG is on.
 */
public class BluetoothLogsDBManager {
    /**
     * Must match MyAppDatabase.BLUETOOTH_LOGS_TABLE, which creates the table with these columns.
     */
    public static final String TABLE_NAME = "BluetoothLogs";

    public static final String _ID = "_id";
    public static final String TIME = "time";
    public static final String LOG = "log";
    public static final String TYPE = "type";

    /** 传输成功 */
    public static final int TRANSMIT_SUCCESS_TYPE = 1;
    /** 传输失败 */
    public static final int TRANSMIT_FAIL_TYPE = 2;

    /** 发生异常 */
    public static final int EXCEPTION_TYPE = 3;

    /** 建立连接 */
    public static final int CONNECTED_TYPE = 4;
    /** 手动断连 */
    public static final int DISCONNECTED_TYPE = 5;

    /** 日志开关  true 为打开，false 为关闭*/
    private final boolean MODE_LOG = ONLINE_MODE_LOG;

    /**
     * The two values the MODE_LOG switch can be set from.
     */
    private static final boolean DEVELOP_MODE_LOG = true;
    private static final boolean ONLINE_MODE_LOG = false;

    private final Context mContext;
    private final MyAppDatabase myAppDatabase;

    /**
     * Only queryAll synchronizes on this lock; addLog, queryErrorAll and clearAll run without it.
     */
    private Object mLock = new Object();

    public BluetoothLogsDBManager(Context context){
        this.mContext = context;
        myAppDatabase = new MyAppDatabase(mContext);
    }

    public void addLog(String log) {
        // Entries logged without a type are recorded as TRANSMIT_SUCCESS_TYPE.
        addLog(log, TRANSMIT_SUCCESS_TYPE);
    }

    public void addLog(String log, int type) {
        if (!MODE_LOG) {
            return;
        }
        ContentValues values = new ContentValues();
        // Time is stored as epoch milliseconds, which query reads back with getLong.
        values.put(TIME, System.currentTimeMillis());
        values.put(LOG, log);
        values.put(TYPE, type);
        myAppDatabase.getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    public List<BluetoothLogsInfo> queryAll() {
        synchronized (mLock) {
            return query(null, null);
        }
    }

    /**
     * The important rows: exceptions, connections and disconnections.
     */
    public List<BluetoothLogsInfo> queryErrorAll() {
        // The three placeholders take the type codes as strings, so this returns rows whose type
        // is 3, 4 or 5.
        return query(TYPE + " in (?, ?, ?)", new String[]{String.valueOf(EXCEPTION_TYPE),
                String.valueOf(CONNECTED_TYPE), String.valueOf(DISCONNECTED_TYPE)});
    }

    private List<BluetoothLogsInfo> query(String selection, String[] selectionArgs) {
        List<BluetoothLogsInfo> list = new ArrayList<>();
        SQLiteDatabase db = myAppDatabase.getReadableDatabase();
        // Ordering by _id returns rows in insertion order, and a null selection returns every row.
        // The indexes 0 to 2 read below follow this projection's order.
        Cursor cursor = db.query(TABLE_NAME, new String[]{TIME, LOG, TYPE}, selection, selectionArgs, null, null, _ID);
        while (cursor.moveToNext()) {
            list.add(new BluetoothLogsInfo(cursor.getLong(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        return list;
    }

    public void clearAll() {
        myAppDatabase.getWritableDatabase().delete(TABLE_NAME, null, null);
    }
}
