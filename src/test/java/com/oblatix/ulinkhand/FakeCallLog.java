/*
 * Serves the system call log in tests from one in-memory SQLite table. install registers the
 * provider under CallLog.AUTHORITY. add inserts a row through the app's content resolver, and each
 * query runs against the same table whatever the URI. delete and update change nothing and return
 * 0, and getType returns null.
 */
package com.oblatix.ulinkhand;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

/**
 * The system call log: a provider over an in-memory table with the columns the app reads.
 */
public class FakeCallLog extends ContentProvider {
    private SQLiteDatabase db;

    /**
     * Must run before add or any query, because until then no provider answers for
     * CallLog.AUTHORITY.
     */
    public static void install() {
        Robolectric.setupContentProvider(FakeCallLog.class, CallLog.AUTHORITY);
    }

    public static void add(String number, long date, String location, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        // Every row gets a fixed duration of 30 seconds.
        values.put(CallLog.Calls.DURATION, 30);
        values.put(CallLog.Calls.GEOCODED_LOCATION, location);
        values.put(CallLog.Calls.TYPE, type);
        TestApp.app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so rows live only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        // The column names match the CallLog.Calls constants, so projections and selections built
        // from those constants work unchanged.
        db.execSQL("create table calls (number text, date integer, duration integer, geocoded_location text, type integer)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored. Projection, selection and sort order go straight to SQLite, so
        // naming a column outside these five fails the query.
        return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db.insert("calls", null, values);
        // Returns the URI it was given, not one that carries the new row's id.
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
