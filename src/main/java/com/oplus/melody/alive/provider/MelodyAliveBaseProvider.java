package com.oplus.melody.alive.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.melody.common.util.LogUtil2;

/**
 * Base of the read-only alive providers: subclasses answer query; inserts, updates and deletes
 * change nothing.
 */
public abstract class MelodyAliveBaseProvider extends ContentProvider {
    private static final String TAG = "MelodyAliveBaseProvider";

    @Override
    public boolean onCreate() {
        LogUtil2.logOnCreate(TAG);
        return true;
    }

    /** The uri for a log line: scheme, authority and path as they are, the query masked. */
    protected static String dataMasking(Uri uri) {
        if (uri == null) {
            return null;
        }
        String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return uri.toString();
        }
        return uri.buildUpon().encodedQuery(null).build() + "?" + LogUtil2.mask(query);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LogUtil2.w(TAG, "insert not supported, uri=" + dataMasking(uri));
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LogUtil2.w(TAG, "delete not supported, uri=" + dataMasking(uri));
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtil2.w(TAG, "update not supported, uri=" + dataMasking(uri));
        return 0;
    }
}
