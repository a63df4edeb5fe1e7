/*
 * Read-only content provider that returns stored left and right battery levels for given Bluetooth
 * addresses. query builds a cursor with one row for each valid address. delete, insert, update and
 * getType do nothing and return 0 or null. getProviderAuthority derives the authority from the
 * package name.
 */
package com.oplus.melody.provider;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.bluetooth8.BatteryInfoPreferences;
import com.oplus.melody.app.discovery.DeviceInfoMapper;

import com.oplus.melody.common.util.LogUtil2;

import dress.LogMessageSupplier;

public final class BatteryProvider extends ContentProvider {
    private static final String COLUMN_LEFT = "headsetLeftBattery";
    private static final String COLUMN_MAC = "macAddress";
    private static final String COLUMN_RIGHT = "headsetRightBattery";
    private static final String TAG = "BatteryProvider";

    /**
     * Static entry to the private log builder, which appends the calling package to the queried
     * URI.
     */
    public static String queryLogMessage(BatteryProvider provider, Uri uri) {
        return provider.buildQueryLog(uri);
    }

    private String buildQueryLog(Uri uri) {
        return "m_event_start.query " + uri + " callingPackage=" + getCallingPackage();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogUtil2.dOnlyDebug(TAG, new LogMessageSupplier(20, this, uri));
        // Addresses come only from selectionArgs, and the selection string is ignored. With no
        // arguments the result is null rather than an empty cursor.
        if (selectionArgs == null || selectionArgs.length == 0) {
            LogUtil2.w(TAG, "query selectionArgs exception!");
            return null;
        }
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{COLUMN_MAC, COLUMN_LEFT, COLUMN_RIGHT});
        for (String mac : selectionArgs) {
            // checkBluetoothAddress accepts only upper-case, colon-separated addresses, so an
            // invalid or lower-case one is logged and skipped. The cursor may end up with no rows;
            // for the arguments {valid, invalid} it holds one row.
            if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
                DeviceInfoMapper.logConcat("query checkBluetoothAddress false, mac=", mac, TAG);
            } else {
                // The lookup with 2 fills the left column and the lookup with 3 fills the right.
                int leftBattery = BatteryInfoPreferences.getBatteryLevel(2, mac);
                int rightBattery = BatteryInfoPreferences.getBatteryLevel(3, mac);
                LogUtil2.v(TAG, "query " + LogUtil2.maskAddress(mac) + ", left=" + leftBattery + ", right=" + rightBattery);
                MatrixCursor.RowBuilder row = matrixCursor.newRow().add(COLUMN_MAC, mac);
                row.add(COLUMN_LEFT, Integer.valueOf(leftBattery)).add(COLUMN_RIGHT, Integer.valueOf(rightBattery));
            }
        }
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * For a package named p this returns "p.BatteryProvider".
     */
    public static String getProviderAuthority(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getPackageName());
        builder.append(".");
        builder.append("BatteryProvider");
        return builder.toString();
    }
}
