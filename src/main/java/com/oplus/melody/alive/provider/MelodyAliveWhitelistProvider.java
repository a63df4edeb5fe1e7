/*
 * Publishes the whitelist held by WhitelistRepository as read-only cursors under two paths of this
 * provider's authority. onCreate builds the URI matcher that query relies on and ties repository
 * updates to change notifications on the root URI, so clients know to query again. query reads the
 * current content and returns one of two row layouts: every entry with its full JSON for one path,
 * or a filtered list with a converted product id and a wear-check flag for the other. It returns
 * null when the repository has no content or the URI matches neither path.
 */
package com.oplus.melody.alive.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.util.SharedUtils;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.data.WhitelistContentDO;

import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;

import app.devicecard4.WhitelistRepository;
import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;

public final class MelodyAliveWhitelistProvider extends MelodyAliveBaseProvider {
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_PRODUCT_ID = "product_id";
    private static final String COLUMN_SUPPORT_WEAR_CHECK = "support_wear_check";
    private static final int CODE_INSIDE = 1;
    private static final int CODE_OUTSIDE = 2;
    private static final String TAG = "MelodyAliveWhitelistProvider";
    private static final String WHITELIST_INSIDE = "all_whitelist";
    private static final String WHITELIST_OUTSIDE = "ears_whitelist";
    private UriMatcher mUriMatcher;

    /**
     * One row per entry, with the whole entry serialized to JSON in the content column so the
     * reader gets every field.
     */
    public static void addRowWithContent(MatrixCursor matrixCursor, WhitelistConfigDTO item) {
        matrixCursor.newRow().add(COLUMN_NAME, item.getName()).add(COLUMN_PRODUCT_ID, item.getId()).add(COLUMN_CONTENT, JsonUtils.toJson(item));
    }

    /**
     * The product id goes through SharedUtils.parseHexInt and is stored as a decimal string, and
     * the wear-check column holds 1 when wear detection is supported, else 0.
     */
    public static void addRowWithWearCheck(MatrixCursor matrixCursor, WhitelistConfigDTO item) {
        matrixCursor.newRow().add(COLUMN_NAME, item.getName()).add(COLUMN_PRODUCT_ID, Integer.toString(SharedUtils.parseHexInt(item.getId()))).add(COLUMN_SUPPORT_WEAR_CHECK, Integer.valueOf(BooleanUtils.isSupported(item.getFunction().getWearDetection()) ? 1 : 0));
    }

    /**
     * Hides one fixed product name in every case, and hides entries of one brand (compared
     * ignoring case) unless they report support for that brand's device function; everything else
     * is shown.
     */
    public static boolean isVisibleItem(WhitelistConfigDTO item) {
        if (!"OPPO O-Free".equals(item.getName())) {
            if (!"realme".equalsIgnoreCase(item.getBrand()) || item.isSupportRlmDeviceFunction()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /** The line query logs on entry, for callers that log it lazily. */
    public static String logMessage(String callingPackage) {
        return "m_event_start.query from " + callingPackage;
    }

    /**
     * The ear status event line: the last status (null prints as null), the current one and the
     * masked address.
     */
    public static String earStatusLog(boolean currInEar, EarStatusDTO lastInEar, String address) {
        return "EVENT_ID_BT_EAR_STATUS lastInEar:" + (lastInEar == null ? null : lastInEar.bothInEar()) + " currInEar:" + currInEar + " address:" + LogUtil2.maskAddress(address);
    }

    /**
     * Passes no observer to skip and flags 0; the whitelist argument is not used, only the fact
     * that an update happened.
     */
    public void notifyUriChanged(Uri uri, WhitelistContentDO whitelistDO) {
        getContext().getContentResolver().notifyChange(uri, null, 0);
    }

    @Override // com.oplus.melody.alive.provider.MelodyAliveBaseProvider, android.content.ContentProvider
    public boolean onCreate() {
        boolean onCreate = super.onCreate();
        Context context = getContext();
        // -1 is what match returns for any URI that fits neither path, which sends query to its
        // unknown-URI branch.
        UriMatcher uriMatcher = new UriMatcher(-1);
        String uriAuthority = BooleanUtils.getAuthority(context);
        // Codes 1 and 2 are the values that the branches in query test for.
        uriMatcher.addURI(uriAuthority, WHITELIST_INSIDE, 1);
        uriMatcher.addURI(uriAuthority, WHITELIST_OUTSIDE, 2);
        this.mUriMatcher = uriMatcher;
        Uri parse = Uri.parse("content://" + uriAuthority);
        // Tell observers of this provider whenever the whitelist changes
        WhitelistRepository.getInstance().getContentLiveData().observeForever(whitelistDO -> notifyUriChanged(parse, whitelistDO));
        return onCreate;
    }

    @Override // com.oplus.melody.alive.provider.MelodyAliveBaseProvider, android.content.ContentProvider
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        MatrixCursor matrixCursor;
        String callingPackage = getCallingPackage();
        LogUtil.d(TAG, "m_event_start.query from " + callingPackage);
        // Content is read again on each query, so a cursor reflects the whitelist at call time and
        // is not updated afterwards.
        WhitelistContentDO whitelistDO = WhitelistRepository.getInstance().getContent();
        if (whitelistDO == null) {
            LogUtil.e(TAG, "content is null, uri=" + dataMasking(uri));
            return null;
        }
        int match = this.mUriMatcher.match(uri);
        if (match != 1) {
            if (match == 2) {
                int versionCode = whitelistDO.getVersionCode();
                // Records the whitelist version last handed to two settings callers or to the
                // Bluetooth package, each under its own preference key; any other caller leaves
                // the preferences unchanged.
                if ("com.oplus.wirelesssettings".equals(callingPackage) || "com.coloros.wirelesssettings".equals(callingPackage)) {
                    MelodyAlivePreferencesHelper.getPreferences().edit().putInt("settings_query_whitelist_version", versionCode).apply();
                } else if ("com.android.bluetooth".equals(callingPackage)) {
                    MelodyAlivePreferencesHelper.getPreferences().edit().putInt("bluetooth_query_whitelist_version", versionCode).apply();
                }
                matrixCursor = new MatrixCursor(new String[]{COLUMN_NAME, COLUMN_PRODUCT_ID, COLUMN_SUPPORT_WEAR_CHECK});
                // An effectively final copy is needed because the lambda below cannot capture
                // matrixCursor, which is assigned in more than one branch.
                MatrixCursor wearCheckCursor = matrixCursor;
                whitelistDO.getWhiteList().stream().filter(MelodyAliveWhitelistProvider::isVisibleItem).forEach(item -> addRowWithWearCheck(wearCheckCursor, item));
            } else {
                LogUtil.e(TAG, SettingsValueFunction.concat("Unknown uri ", uri));
                return null;
            }
        } else {
            matrixCursor = new MatrixCursor(new String[]{COLUMN_NAME, COLUMN_PRODUCT_ID, COLUMN_CONTENT});
            MatrixCursor contentCursor = matrixCursor;
            whitelistDO.getWhiteList().forEach(item -> addRowWithContent(contentCursor, item));
        }
        // The count is that of the rows added, so for the filtered path it can be lower than the
        // whitelist size.
        LogUtil.d(TAG, "query count=" + matrixCursor.getCount() + " uri=" + dataMasking(uri));
        return matrixCursor;
    }
}
