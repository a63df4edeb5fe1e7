// Stand-in for the card widget SDK's BaseInterfaceLayerProvider (vendor SDK, not served): the provider base through
// which a card host reaches the app; it runs the callbacks posted to it and keeps the context it was started with.
package com.oplus.cardwidget.serviceLayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.func.OneArgFunction;

public abstract class BaseInterfaceLayerProvider extends ContentProvider {
    private volatile Context hostContext;

    /** Runs a callback posted to the provider with its argument. */
    public static void a(OneArgFunction callback, Object arg) {
        callback.invoke(arg);
    }

    /** Deferred start-up: keeps the provider's context for the calls that follow. */
    public static void b(BaseInterfaceLayerProvider provider) {
        provider.hostContext = provider.getContext();
    }

    @Override
    public boolean onCreate() {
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
