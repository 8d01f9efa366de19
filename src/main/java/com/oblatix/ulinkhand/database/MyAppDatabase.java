/*
 * SQLite helper for the app's ulinkhand.db file, which holds four tables: connection records, call
 * records, Bluetooth logs and search fields. onCreate builds all four for a new database at
 * DB_VERSION. onUpgrade adds the tables later versions introduced, so an older database reaches
 * the same set. Call-record columns come from CallRecordsDBManager.Calls, while the other column
 * names are repeated as literals in their managers, so both sides must change together.
 */
package com.oblatix.ulinkhand.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblatix.ulinkhand.LogTool;

public class MyAppDatabase extends SQLiteOpenHelper {
    public static final String ULINKHAND_DB_NAME = "ulinkhand.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old number on an existing
     * database, so onUpgrade needs a case for the new step.
     */
    public static final int DB_VERSION = 3;

    public static final String CONNECT_RECORDS_TABLE = "ConnectRecords";
    public static final String CALL_RECORDS_TABLE = "CallRecords";
    public static final String BLUETOOTH_LOGS_TABLE = "BluetoothLogs";
    public static final String SEARCH_FIELD_TABLE = "SearchField";
    private static final String TAG = "MyAppDatabase";

    private Context mContext;

    /**
     * The DBManager classes open the database through this constructor, so they all share one file
     * at one version.
     */
    public MyAppDatabase(Context context){
        this(context, ULINKHAND_DB_NAME, DB_VERSION);
    }

    public MyAppDatabase(Context context, int version) {
        this(context, ULINKHAND_DB_NAME, version);
    }

    public MyAppDatabase(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public MyAppDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public MyAppDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建新表-连接表
        String sql = "create table " + CONNECT_RECORDS_TABLE
                + "(_id integer primary key autoincrement, "
                + "bleMac text not null, "
                + "name text not null, "
                + "connectTime integer, "
                + "duration integer)";
        // bleMac and name are declared not null, so a record without a name is rejected and
        // SQLiteDatabase.insert returns -1 instead of adding it.
        db.execSQL(sql);

        //创建新表-电话、短信表
        sql = "create table " + CALL_RECORDS_TABLE
                + "(_id integer primary key autoincrement, "
                + CallRecordsDBManager.Calls.NUMBER + " text not null, "
                + CallRecordsDBManager.Calls.DATE + " integer, "
                + CallRecordsDBManager.Calls.GEOCODED_LOCATION + " text, "
                + CallRecordsDBManager.Calls.DURATION + " integer, "
                + CallRecordsDBManager.Calls.TYPE + " integer)";

        // These are the system call log's column names, which lets CallRecordsDBManager read this
        // table with the same cursor mapper.
        db.execSQL(sql);

        //创建日志保存表
        sql = "create table " + BLUETOOTH_LOGS_TABLE
                + "(_id integer primary key autoincrement, "
                + "time integer not null, "
                + "log text not null, "
                + "type integer)";

        db.execSQL(sql);

        //创建搜索字段表
        sql = "create table " + SEARCH_FIELD_TABLE
                + "(_id integer primary key autoincrement, "
                + "field text, "
                + "Latitude text not null, "
                + "Longitude text not null, "
                + "time integer not null)";
        // Latitude and Longitude are stored as text; SearchFieldDBManager converts them to and
        // from double.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogTool.e(TAG, "onUpgrade: oldVersion = " + oldVersion + "; newVersion = " + newVersion);

        // The cases have no break, so each upgrade also runs every later step. From version 1 both
        // BluetoothLogs and SearchField are created; from version 2 only SearchField. These
        // statements must match onCreate so upgraded and new databases agree.
        switch (oldVersion) {
            case 0:
            case 1:
                String sql = "create table " + BLUETOOTH_LOGS_TABLE
                        + "(_id integer primary key autoincrement, "
                        + "time integer not null, "
                        + "log text not null, "
                        + "type integer)";
                db.execSQL(sql);
            case 2:
                sql = "create table " + SEARCH_FIELD_TABLE
                        + "(_id integer primary key autoincrement, "
                        + "field text, "
                        + "Latitude text not null, "
                        + "Longitude text not null, "
                        + "time integer not null)";
                db.execSQL(sql);
        }
    }
}
