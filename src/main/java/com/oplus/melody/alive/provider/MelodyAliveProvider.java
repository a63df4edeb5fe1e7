package com.oplus.melody.alive.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.async.MelodyThreads;
import app.devicecard4.WhitelistRepository;
import app.observer2.MultiTargetObserver;
import app.util.SharedUtils;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.data.WhitelistContentDO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;

import java.util.List;

/**
 * Serves the earphone whitelist (name, product id, wear check support) to other apps and tells
 * them when it changes.
 */
public final class MelodyAliveProvider extends ContentProvider {
    private static final String TAG = "MelodyAliveProvider";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_PRODUCT_ID = "product_id";
    private static final String COLUMN_SUPPORT_WEAR_CHECK = "support_wear_check";

    /** One row per whitelist entry; the product id is written in decimal. */
    public static void addWhitelistRow(MatrixCursor cursor, WhitelistConfigDTO config) {
        if (config == null) {
            return;
        }
        Integer wearDetection = config.getFunction() == null ? null : config.getFunction().getWearDetection();
        cursor.newRow().add(COLUMN_NAME, config.getName())
                .add(COLUMN_PRODUCT_ID, Integer.toString(SharedUtils.parseHexInt(config.getId())))
                .add(COLUMN_SUPPORT_WEAR_CHECK, wearDetection != null && wearDetection == 1 ? 1 : 0);
    }

    /** The entry named "OPPO O-Free" is not served. */
    public static boolean matchesWhitelist(WhitelistConfigDTO config) {
        return !"OPPO O-Free".equals(config.getName());
    }

    public static void onWhitelistChanged(MelodyAliveProvider provider, Uri uri, WhitelistContentDO content) {
        LogUtil2.debug(TAG, "onWhitelistChanged " + uri);
        provider.getContext().getContentResolver().notifyChange(uri, null, 0);
    }

    public static String earStatusLog(boolean currInEar, EarStatusDTO lastInEar, String device) {
        return "EVENT_ID_BT_EAR_STATUS lastInEar:" + (lastInEar == null ? null : lastInEar.bothInEar())
                + " currInEar:" + currInEar + " address:" + LogUtil2.maskAddress(device);
    }

    public static String logMessage(String callingPackage) {
        return "m_event_start.query from " + callingPackage;
    }

    @Override
    public boolean onCreate() {
        Uri uri = Uri.parse("content://" + getContext().getPackageName() + ".alive");
        MelodyThreads.MainThread.executor.execute(() -> WhitelistRepository.getInstance().getContentLiveData()
                .observeForever(new MultiTargetObserver(1, this, uri)));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogUtil2.debug(TAG, logMessage(getCallingPackage()));
        List<WhitelistConfigDTO> whitelist = WhitelistRepository.getInstance().getWhitelist();
        if (whitelist == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_NAME, COLUMN_PRODUCT_ID, COLUMN_SUPPORT_WEAR_CHECK});
        for (WhitelistConfigDTO config : whitelist) {
            if (matchesWhitelist(config)) {
                addWhitelistRow(cursor, config);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
