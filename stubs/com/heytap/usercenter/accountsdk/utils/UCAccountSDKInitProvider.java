// Stand-in for the account SDK's UCAccountSDKInitProvider (vendor sign-in SDK, not served): the provider that
// hands the SDK the application context at start-up. It serves no data; sign-in stays "not signed in".
package com.heytap.usercenter.accountsdk.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class UCAccountSDKInitProvider extends ContentProvider {
    private static volatile Context sdkContext;

    /** Initialises the SDK with the application context of the given context. */
    public static void a(UCAccountSDKInitProvider provider, Context context) {
        sdkContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            a(this, context);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
