/*
 * Reads the phone's system call log through the CallLog content provider and keeps a copy in the
 * app's CallRecords table. Reads of the system log need READ_CALL_LOG and go through
 * getSystemContentResolver, which yields null without it. Both sources become CallRecordsInfo
 * through cursorToCallRecordsInfo. That one mapper works on both because the local table uses the
 * same column names as the system call log. insertAll replaces the local copy: it clears the
 * table, then inserts each record through insert, and each insert opens its own MyAppDatabase.
 */
package com.oblatix.ulinkhand.database;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;

import com.oblatix.ulinkhand.database.Bean.CallRecordsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallRecordsDBManager {
    public static final String LAST_INSERT_TIME = "last_insert_time";


    private final Context mContext;

    /**
     * Column names shared by the system call log and the local CallRecords table; MyAppDatabase
     * builds that table from these constants.
     */
    public static class Calls {
        public static final String NUMBER = "number";
        public static final String GEOCODED_LOCATION = "geocoded_location";
        public static final String DURATION = "duration";
        public static final String DATE = "date";
        public static final String TYPE = "type";
    }

    public CallRecordsDBManager(Context context){
        this.mContext = context;
    }

    public List<CallRecordsInfo> readCallLogs() {
        List<CallRecordsInfo> list = new ArrayList<>();
        ContentResolver resolver = getSystemContentResolver();

        // Without READ_CALL_LOG this returns null rather than an empty list, so callers must check
        // for null.
        if (resolver == null)
            return null;

        String[] projection = new String[] {
                Calls.NUMBER, Calls.DATE, Calls.DURATION,
                Calls.GEOCODED_LOCATION, Calls.TYPE};
        // CallLog's default sort order is by date descending, so the list runs newest first.
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        while(cursor.moveToNext()){
            list.add(cursorToCallRecordsInfo(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Columns are looked up by name, not position, so this reads cursors whose projections list
     * the same columns in different orders, as readCallLogs and getLastRecord do.
     */
    private CallRecordsInfo cursorToCallRecordsInfo(Cursor cursor) {
        String number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));// 号码
        long date = cursor.getLong(cursor.getColumnIndex(Calls.DATE)); // 通话日期
        long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));// 通话时长
        String location = cursor.getString(cursor.getColumnIndex(CallLog.Calls.GEOCODED_LOCATION));// 位置
        int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));// 记录类型
        return new CallRecordsInfo(number, date, duration, location, type);
    }


    public List<CallRecordsInfo> readCallDBLogs() {
        SQLiteDatabase readDB = getReadDB();
        List<CallRecordsInfo> list = new ArrayList<>();
        Cursor cursor = readDB.query(false, MyAppDatabase.CALL_RECORDS_TABLE,
                new String[]{Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.GEOCODED_LOCATION, Calls.TYPE},
                null, null, null, null, null, null);

        while(cursor.moveToNext()){
            list.add(cursorToCallRecordsInfo(cursor));
        }
        cursor.close();
        return list;
    }

    public CallRecordsInfo getLastRecord(long date) {
        ContentResolver resolver = getSystemContentResolver();

        String[] projection = new String[] {
                Calls.NUMBER, Calls.GEOCODED_LOCATION, Calls.TYPE, Calls.DATE, Calls.DURATION};

        // Selects calls dated after the given epoch-millisecond time. Appending limit 1 to the
        // date-descending order makes the provider return at most one row, the newest. With no
        // match the loop never runs and null is returned.
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection, Calls.DATE + ">'" + date + "'",
                null, CallLog.Calls.DEFAULT_SORT_ORDER + " limit 1");
        CallRecordsInfo record = null;
        while (cursor.moveToNext()) {
            record = cursorToCallRecordsInfo(cursor);
        }
        cursor.close();
        return record;
    }

    public String queryNumberLocation(String number) {
        ContentResolver resolver = mContext.getContentResolver();

        //检查是否有读取通话记录的权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        String[] projection = new String[] {
                Calls.NUMBER, Calls.GEOCODED_LOCATION};

        // Matches the number exactly through a bound argument and reads column 1, the geocoded
        // location, of the newest matching call. Returns null when the permission is missing or no
        // call matches.
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection,
                Calls.NUMBER + " = ?", new String[]{String.valueOf(number)},
                CallLog.Calls.DEFAULT_SORT_ORDER + " limit 1");

        String location = null;
        while(cursor.moveToNext()){
            location = cursor.getString(1);
        }
        cursor.close();
        return location;
    }

    public void insertAll(List<CallRecordsInfo> list) {
        // Clearing first means the table ends up holding only the given records, not those added
        // to older rows.
        deleteAll();

        SQLiteDatabase writableDatabase = getWriteDB();

        for (CallRecordsInfo item : list) {
            insert(item);
        }
    }

    public void deleteAll() {
        SQLiteDatabase writableDatabase = getWriteDB();
        writableDatabase.delete(MyAppDatabase.CALL_RECORDS_TABLE, null, null);
    }

    public void insert(CallRecordsInfo info) {
        SQLiteDatabase db = getWriteDB();
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, info.getNumber());
        values.put(Calls.GEOCODED_LOCATION, info.getLocation());
        values.put(Calls.DURATION, info.getDuration());
        values.put(Calls.DATE, info.getDate());
        values.put(Calls.TYPE, info.getType());
        db.insert(MyAppDatabase.CALL_RECORDS_TABLE, null, values);
        // Each insert closes the database it opened, so insertAll opens and closes it once per
        // record.
        db.close();
    }

    private void insertLastData() {
    }

    /**
     * Groups local records by number and maps each number to the count of its records.
     */
    private Map<String, Long> querySpecialNumber() {
        SQLiteDatabase readableDatabase = getReadDB();
        String raw = "select number, count(number), max(date) from " + MyAppDatabase.CALL_RECORDS_TABLE + " group by "
                + Calls.NUMBER + " order by max(date) desc";
        Cursor cursor = readableDatabase.rawQuery(raw , null);

        Map<String, Long> numberAndTimeMap = new HashMap();

        while (cursor.moveToNext()) {
            String number = cursor.getString(0);
            long count = cursor.getInt(1);
            numberAndTimeMap.put(number, count);
        }

        return numberAndTimeMap;
    }

    /**
     * Returns the duration of each local record for the given number, as strings; a null number
     * selects all records.
     */
    private List queryNumber(String number) {

        SQLiteDatabase readableDatabase = getReadDB();

        List<CallRecordsInfo> oldDBLogs = readCallDBLogs();

        String selection = null;
        String[] selectionArgs = null;
        if(number != null) {
            selection = Calls.NUMBER + " = ?";
            selectionArgs = new String[]{number};
        }

        Cursor cursor = readableDatabase.query(false, MyAppDatabase.CALL_RECORDS_TABLE,
                new String[]{Calls.NUMBER, Calls.DURATION}, selection, selectionArgs, null, null, null, null);

        List numberAndTime = new ArrayList();
        while(cursor.moveToNext()){
            String duration = cursor.getLong(1) + "";
            numberAndTime.add(duration);
        }
        return numberAndTime;
    }

    /**
     * Returns null when READ_CALL_LOG is not granted; readCallLogs relies on that to return null.
     */
    private ContentResolver getSystemContentResolver() {
        ContentResolver resolver = mContext.getContentResolver();

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        return resolver;
    }

    /**
     * Each call builds a new MyAppDatabase helper over the same database file.
     */
    private SQLiteDatabase getReadDB() {
        return new MyAppDatabase(mContext).getReadableDatabase();
    }

    private SQLiteDatabase getWriteDB() {
        return new MyAppDatabase(mContext).getWritableDatabase();
    }
}
