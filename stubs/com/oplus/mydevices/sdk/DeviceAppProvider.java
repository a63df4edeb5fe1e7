// Stand-in for the device-card SDK's DeviceAppProvider (vendor SDK, not served): the content
// provider a device app exposes to the device list host. It keeps the app's device cards in the
// table "device_info_table_new" (_id, device_id, device_mac, authority, device_data) that
// DeviceInfoManager2 reads and writes; call() knows no SDK method of its own.
package com.oplus.mydevices.sdk;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

public abstract class DeviceAppProvider extends ContentProvider {
    public static final String TABLE = "device_info_table_new";

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        mHelper = new SQLiteOpenHelper(context, "device_app_provider.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT UNIQUE, device_mac TEXT, authority TEXT, device_data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static void checkTable(Uri uri) {
        if (!TABLE.equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkTable(uri);
        return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkTable(uri);
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkTable(uri);
        int count = mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkTable(uri);
        int count = mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + TABLE;
    }

    /** The SDK answers no method itself; subclasses handle theirs and pass the rest here. */
    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        return null;
    }
}
