package stubs.aiunit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import org.robolectric.Robolectric;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * The phone's AI unit service (package com.oplus.aiunit, provider com.oplus.aiunit.authority.open), which no package
 * serves here: installed with its large-model meta-data, it answers the authorization query
 * (ai::value::get_authorize_status) of each unit from the units the user has authorized (1 authorized, 0 not); the
 * accessibility assistant's user notice is accepted on such a phone (the system setting accessibility_user_notice 1).
 */
public final class AiUnitStandIn extends ContentProvider {
    public static final String PACKAGE = "com.oplus.aiunit";
    public static final String AUTHORITY = "com.oplus.aiunit.authority.open";
    /** The call summary unit (the one the app asks for without the assistant's summary version 1). */
    public static final String CALL_SUMMARY = "aigc_call_summary";
    /** The units the user has authorized. */
    public static final Set<String> AUTHORIZED = new ConcurrentSkipListSet<>();

    /** Puts the service on the phone with these units authorized by the user. */
    public static void install(Application app, String... units) {
        PackageInfo service = new PackageInfo();
        service.packageName = PACKAGE;
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = PACKAGE;
        service.applicationInfo.metaData = new Bundle();
        service.applicationInfo.metaData.putString("com.oplus.aiunit.large.model", "true");
        shadowOf(app.getPackageManager()).installPackage(service);
        Robolectric.setupContentProvider(AiUnitStandIn.class, AUTHORITY);
        AUTHORIZED.addAll(java.util.Arrays.asList(units));
        Settings.System.putInt(app.getContentResolver(), "accessibility_user_notice", 1);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"ai::value::get_authorize_status".equals(method) || extras == null) {
            return null;
        }
        Bundle answer = new Bundle();
        answer.putInt("ai::key::authorize_status", AUTHORIZED.contains(extras.getString("package::unit_name")) ? 1 : 0);
        return answer;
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
