/*
 * Static-only access to the app's shared preferences, privacy-consent state and a system-wide
 * strengthen-service switch. Preferences in "melody-model-privacy" are read directly while
 * TriangleCompatUtils.isUnlocked holds and otherwise through privacyCache, filled on the first
 * lookup of each key. The switch lives in Settings.System; it is read once under a lock, kept in
 * strengthenSwitchCache and refreshed by a content observer on the main queue. The consent checks
 * build on each other: isBasicFunctionsAllowed asks isStatementAccepted, which combines an
 * accepted flag with a statement version check.
 */
package app.ai.helpers;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.oplus.melody.MelodyApplication;
import app.async.ErrorFactory;
import app.async.LiveDataHelper;
import app.async.MelodyThreads;
import app.callbacks2.ExceptionHandler;
import com.oplus.melody.app.discovery.DiscoveryPageTransformer;
import app.model.MelodyModelManager;
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.common.util.LogUtil2;
import device.state.ConnectionObserverHub;
import com.oplus.melody.diagnosis.manual.miccheck.LogMessageSupplier;
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer;
import prefs.repository.PreferencesRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Observer;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import app.bluetooth.BluetoothController;
import app.text2.StringBuilders2;
import com.oplus.melody.app.discovery.DeviceInfoMapper;
import observer.PrivacyPreferenceObserver;
import android.provider.Settings;
import compat.TriangleCompatUtils;
public final class MelodyPreferences2 {
    /**
     * Null until the switch is first read on a domestic Android 13+ device whose system settings
     * can be read. Volatile, so the unlocked fast-path read in getStrengthenSwitchValue sees
     * values the content observer writes.
     */
    public static volatile Integer strengthenSwitchCache;
    // Stands in the cache for a preference whose value is null.
    public static final Object NULL_VALUE = new Object();
    /** NULL_VALUE under the name the cache loader reads. */
    public static final Object lock = NULL_VALUE;
    /**
     * Every access in this class locks the map itself; runPrivacyChangedRunnables runs its values.
     */
    public static final ArrayMap<Runnable, Runnable> privacyChangedRunnables;
    /**
     * Used only while TriangleCompatUtils.isUnlocked is false. ConcurrentHashMap rejects null values, so null
     * preferences are cached as NULL_VALUE.
     */
    public static final ConcurrentHashMap<String, Object> privacyCache;

    static {
        PrivacyPreferenceObserver observer = new PrivacyPreferenceObserver();
        privacyChangedRunnables = new ArrayMap<>();
        privacyCache = new ConcurrentHashMap<>();
        long uptimeMillis = SystemClock.uptimeMillis();
        // The maps are assigned before observation starts; the log line records how long the whole
        // initializer took.
        LiveDataHelper.observeForeverDirect(PreferencesRepository.Holder.getInstance().getChangedLiveData("melody-model-privacy"), observer);
        LogUtil2.info("MelodyPreferences", "<cinit> timeMillis=" + (SystemClock.uptimeMillis() - uptimeMillis));
    }

    public MelodyPreferences2() {
        // Always throws, because the class has only static members.
        throw ErrorFactory.newError(501, "MelodyPreferences cannot be instantiated");
    }

    /** The same named preferences as getPreferences. */
    public static SharedPreferences getSharedPreferences(String name) {
        return getPreferences(name);
    }

    /** Device details (names, versions) are reported only once the full statement is accepted. */
    public static boolean shouldReportDeviceInfo() {
        return isStatementAccepted();
    }

    /** The product id and color are reported whenever the basic functions are allowed. */
    public static boolean shouldReportProductInfo() {
        return isBasicFunctionsAllowed();
    }

    /** A step that asked for the user's consent may go on when the basic functions are allowed. */
    public static boolean isContinueAllowed() {
        return isBasicFunctionsAllowed();
    }

    public static SharedPreferences getPreferences(String name) {
        // Only the privacy store goes through MelodyPreferences; every other name goes to
        // MelodyAlivePreferencesHelper.
        return "melody-model-privacy".equals(name) ? MelodyPreferences.getPreferences("melody-model-privacy") : MelodyAlivePreferencesHelper.getSharedPreferences(name);
    }

    /** The preferences of this name; the same as getPreferences. */
    public static SharedPreferences get(String name) {
        return getPreferences(name);
    }

    public static int getHeadsetRecordMode(String address) {
        // The key is the prefix followed by the address, so each device keeps its own mode; 0 when
        // unset.
        return getPreferences("melody-model-settings").getInt("headset_record_mode" + address, 0);
    }

    public static String getMelodyAppSpId() {
        String spId = getPreferences("melody-model-settings").getString("melody_app_sp_id", "");
        // A missing or empty id is replaced by a random UUID and stored, so later calls return
        // that same id.
        if (TextUtils.isEmpty(spId)) {
            spId = UUID.randomUUID().toString();
            getPreferences("melody-model-settings").edit().putString("melody_app_sp_id", spId).apply();
        }
        if (LogUtil2.isDebugEnabled()) {
            DiscoveryPageTransformer.debugLog("getMelodyAppSpId spId = ", spId, "MelodyPreferences");
        }
        return spId;
    }

    public static String getAppVersion() {
        MelodyModelManager.getInstance().isFeatureTwoEnabled();
        // Always "v6.3", the statement version isStatementVersionMismatch requires outside the
        // isHeyMelodyApp case.
        return "v6.3";
    }

    /**
     * The runtime type of defaultValue picks the typed getter, e.g. a default of 0 reads with
     * getInt. A null default or any other type, such as Float, is logged and returned without
     * reading. A stored value of a different type makes the SharedPreferences getter throw
     * ClassCastException.
     */
    public static <T> T getPreferenceValue(SharedPreferences sharedPreferences, String key, T defaultValue) {
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(sharedPreferences.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
        }
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(sharedPreferences.getInt(key, ((Integer) defaultValue).intValue()));
        }
        if (defaultValue instanceof Long) {
            return (T) Long.valueOf(sharedPreferences.getLong(key, ((Long) defaultValue).longValue()));
        }
        if (defaultValue instanceof String) {
            return (T) sharedPreferences.getString(key, (String) defaultValue);
        }
        DeviceInfoMapper.logConcat("getPreferenceValue unknown key=", key, "MelodyPreferences");
        return defaultValue;
    }

    /**
     * While locked, computeIfAbsent runs the loader only for a key not yet cached, so only the
     * loader built by the first lookup of a key runs; later lookups get the cached value whatever
     * default they pass.
     */
    public static <T> T getCachedPreferenceValue(T defaultValue, String key) {
        MelodyApplication melodyApplication = (MelodyApplication) AppContext.application;
        if (TriangleCompatUtils.isUnlocked(melodyApplication)) {
            Object value = getPreferenceValue(getPreferences("melody-model-privacy"), key, defaultValue);
            Objects.toString(value);
            return (T) value;
        }
        ExceptionHandler loader = new ExceptionHandler(4, melodyApplication, defaultValue);
        Object value = privacyCache.computeIfAbsent(key, loader);
        if (value == NULL_VALUE) {
            value = null;
        }
        Objects.toString(value);
        return (T) value;
    }

    public static int getStrengthenSwitchValue() {
        // Double-checked: the lock is taken only while the cache is empty and the region, SDK and
        // settings-permission checks pass. Otherwise the cache stays null and -1 is returned.
        if (strengthenSwitchCache == null && MelodyRegionUtils.isDomesticAndroid13Plus() && DeviceUtils.canReadSystemSettings(AppContext.application)) {
            synchronized (MelodyPreferences2.class) {
                if (strengthenSwitchCache == null) {
                    Uri settingUri = Uri.withAppendedPath(Settings.System.CONTENT_URI, "key_melody_strengthen_service");
                    // The observer is registered once, inside the lock and before the first read,
                    // and re-reads the setting on the main serial queue whenever this URI changes.
                    IntentUtil.registerContentObserver(AppContext.application, settingUri, new ContentObserver(MelodyThreads.MainThread.serialQueue.getHandler()) {
                        @Override
                        public final void onChange(boolean selfChange, Uri uri) {
                            if (settingUri.equals(uri)) {
                                MelodyPreferences2.strengthenSwitchCache = MelodyPreferences2.readStrengthenSwitchValueFromSettings();
                            }
                        }
                    });
                    strengthenSwitchCache = readStrengthenSwitchValueFromSettings();
                }
            }
        }
        Integer value = strengthenSwitchCache;
        if (value != null) {
            return value.intValue();
        }
        // -1 also stands for an unset or unreadable setting, since
        // readStrengthenSwitchValueFromSettings defaults to it.
        return -1;
    }

    /** The user's fast discovery switch; on until it is turned off. */
    public static boolean isFastDiscoveryOn() {
        return getPreferences("melody-model-settings").getBoolean("fast_discovery_switch", true);
    }

    public static boolean isAutoSwitchLink(String address) {
        // Per-device key; a device with no stored value switches automatically.
        return getPreferences("melody-model-settings").getBoolean("auto_switch_link" + address, true);
    }

    /** Whether the user turned the strengthened services on (switch value exactly 1). */
    public static boolean isEnabled() {
        return getStrengthenSwitchValue() == 1;
    }

    /**
     * Checks in order: an accepted statement allows everything; in the isHeyMelodyApp case only
     * the basic-functions-only consent counts; otherwise the strengthen switch must be exactly 1,
     * so -1 (unread) denies.
     */
    public static boolean isBasicFunctionsAllowed() {
        if (isStatementAccepted()) {
            return true;
        }
        if (DeviceUtils.isHeyMelodyApp(AppContext.application)) {
            return isBasicFunctionsOnlyAccepted();
        }
        MelodyModelManager.getInstance().isFeatureTwoEnabled();
        return getStrengthenSwitchValue() == 1;
    }

    public static boolean isBtPermissionCheckedFromBg() {
        // Read through getCachedPreferenceValue, so it may be served from privacyCache while
        // locked; true once the stored count is at least 1.
        return ((Integer) getCachedPreferenceValue(0, "bt_permission_checkcount_from_bg")).intValue() >= 1;
    }

    /** The statement version this app presents: "v2.3" for HeyMelody, "v6.3" for the others. */
    public static String getStatementVersion() {
        return DeviceUtils.isHeyMelodyApp(AppContext.application) ? "v2.3" : "v6.3";
    }

    /**
     * Only "v2.3" counts as current; a missing value reads as "v1.2" and is therefore outdated.
     */
    public static boolean isStatementVersionOutdated() {
        String version = (String) getCachedPreferenceValue("v1.2", "statement_version");
        MelodyModelManager.getInstance().isFeatureTwoEnabled();
        return !"v2.3".equals(version);
    }

    public static boolean isHeymelodyDiscoveryDialogShown() {
        return getPreferences("melody-model-settings").getBoolean("heymelody_show_discovery_dialog_switch", false);
    }

    /**
     * Both branches need an accepted flag and a current version: the isHeyMelodyApp case uses
     * hey_melody_statement_accepted with "v2.3", the other uses statement_accepted with "v6.3".
     */
    public static boolean isStatementAccepted() {
        if (DeviceUtils.isHeyMelodyApp(AppContext.application)) {
            if (!((Boolean) getCachedPreferenceValue(Boolean.FALSE, "hey_melody_statement_accepted")).booleanValue() || isStatementVersionOutdated()) {
                return false;
            }
        } else {
            MelodyModelManager.getInstance().isFeatureTwoEnabled();
            if (!((Boolean) getCachedPreferenceValue(Boolean.FALSE, "statement_accepted")).booleanValue() || isStatementVersionMismatch()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isStatementVersionMismatch() {
        if (DeviceUtils.isHeyMelodyApp(AppContext.application)) {
            return isStatementVersionOutdated();
        }
        MelodyModelManager.getInstance().isFeatureTwoEnabled();
        // A missing version defaults to "v4.0", which never equals "v6.3", so an unset version
        // counts as a mismatch.
        String version = (String) getCachedPreferenceValue("v4.0", "statement_version");
        getAppVersion();
        return !TextUtils.equals(version, "v6.3");
    }

    public static boolean isBasicFunctionsOnlyAccepted() {
        // Needs both the flag and a matching version, so a change of the required version also
        // withdraws this consent.
        return ((Boolean) getCachedPreferenceValue(Boolean.FALSE, "use_basic_functions_only_accepted")).booleanValue() && !isStatementVersionMismatch();
    }

    public static boolean isStatementExitTimesReached() {
        // True after one recorded exit; markStatementAccepted resets the count to 0 outside the
        // isHeyMelodyApp case.
        return ((Integer) getCachedPreferenceValue(0, "statement_exit_times")).intValue() >= 1;
    }

    /**
     * Records the statement as accepted at the current version, as accepting it on screen does
     * (markStatementAccepted), so isStatementAccepted holds afterwards.
     */
    public static void acceptStatement() {
        PreferencesRepository.InstanceHolder.getInstance().edit().putString("statement_version", getStatementVersion()).apply();
        markStatementAccepted();
    }

    public static void markStatementAccepted() {
        if (DeviceUtils.isHeyMelodyApp(AppContext.application)) {
            PreferencesRepository.Holder.getInstance().edit().putBoolean("hey_melody_statement_accepted", true).apply();
            return;
        }
        // Resetting the exit counter together with the flag in one apply makes
        // isStatementExitTimesReached false again.
        PreferencesRepository.Holder.getInstance().edit().putBoolean("statement_accepted", true).putInt("statement_exit_times", 0).apply();
    }

    public static int readStrengthenSwitchValueFromSettings() {
        long uptimeMillis = SystemClock.uptimeMillis();
        // Settings.System.getInt returns the default -1 when the key is missing or not an integer.
        int value = Settings.System.getInt(AppContext.application.getContentResolver(), "key_melody_strengthen_service", -1);
        if (LogUtil2.isDebugEnabled()) {
            StringBuilder builder = StringBuilders2.ofInt(value, "readStrengthenSwitchValueFromSettings: value=", " time=");
            builder.append(SystemClock.uptimeMillis() - uptimeMillis);
            LogUtil2.debug("MelodyPreferences", builder.toString());
        }
        return value;
    }

    public static void removePrivacyChangedRunnable(Runnable runnable) {
        SimpleArrayMap<Runnable, Runnable> runnables = privacyChangedRunnables;
        // Removal is keyed by the runnable itself; a runnable that is not present is ignored.
        synchronized (runnables) {
            runnables.remove(runnable);
        }
    }

    /**
     * The runnable is posted to the main thread. The pending observers are drained here on the
     * calling thread, each updated with TRUE, before the Bluetooth controller re-reads its state.
     */
    public static void notifyPrivacyChanged(Runnable runnable) {
        MelodyThreads.runOnMain(runnable);
        synchronized (ConnectionObserverHub.pendingObservers) {
            while (true) {
                Observer pending = ConnectionObserverHub.pendingObservers.poll();
                if (pending == null) {
                    break;
                }
                pending.update(ConnectionObserverHub.INSTANCE, Boolean.TRUE);
            }
        }
        BluetoothController.InstanceHolder.getInstance().setState(Integer.MIN_VALUE);
    }

    public static void runPrivacyChangedRunnables() {
        ArrayMap<Runnable, Runnable> runnables = privacyChangedRunnables;
        List list;
        synchronized (runnables) {
            // The values are copied under the lock and run outside it, so a runnable may remove
            // entries without blocking on the lock or disturbing the loop; an empty map uses
            // Collections.EMPTY_LIST instead of a copy.
            list = runnables.isEmpty() ? Collections.EMPTY_LIST : new ArrayList<>(runnables.values());
        }
        for (Runnable runnable : (List<Runnable>) list) {
            try {
                runnable.run();
            } catch (Throwable e) {
                // A failing runnable is logged and the remaining ones still run.
                LogUtil2.errorException("MelodyPreferences", "runPrivacyChangedRunnableList error", e);
            }
        }
    }

    public static void runWhenPrivacyAvailable(Runnable runnable) {
        // In a remote process nothing is scheduled.
        if (DeviceUtils.isRemoteProcess()) {
            return;
        }
        // The supplier runs on the common ForkJoinPool, the default for supplyAsync; the consumer,
        // given the runnable, then runs on the main executor whether the supplier succeeded or
        // failed.
        CompletableFuture.supplyAsync(new LogMessageSupplier(8))
                .whenCompleteAsync(new MicDispatchConsumer(13, runnable), MelodyThreads.MainThread.mainExecutor);
    }

    /**
     * Outside domestic Android 13+ only a log line is written. The runnables run only when the
     * switch is turned on; strengthenSwitchCache is not set here but left to the content observer,
     * if it is registered.
     */
    public static void setStrengthenSwitchValue(boolean enabled) {
        if (MelodyRegionUtils.isDomesticAndroid13Plus()) {
            LogUtil2.info("MelodyPreferences", "setStrengthenSwitchValue value=" + enabled);
            writeStrengthenSwitchValueToSettings(enabled ? 1 : 0);
            if (enabled) {
                runPrivacyChangedRunnables();
            }
            return;
        }
        LogUtil2.info("MelodyPreferences", "setStrengthenSwitchValue not domestic melody!");
    }

    public static void writeStrengthenSwitchValueToSettings(int value) {
        long uptimeMillis = SystemClock.uptimeMillis();
        ContentResolver contentResolver = AppContext.application.getContentResolver();
        // Stored as the decimal text of the value, which getInt parses back.
        Settings.System.putString(contentResolver, "key_melody_strengthen_service", Integer.toString(value));
        if (LogUtil2.isDebugEnabled()) {
            StringBuilder builder = StringBuilders2.ofInt(value, "writeStrengthenSwitchValueToSettings: value=", " time=");
            builder.append(SystemClock.uptimeMillis() - uptimeMillis);
            LogUtil2.debug("MelodyPreferences", builder.toString());
        }
    }

    public static void clearTurnAutoSwitchLinkOnDialog(String address) {
        getPreferences("melody-model-settings").edit().putBoolean("should_show_turn_auto_switch_link_on_dialog" + address, false).apply();
    }

    public static void setBooleanByHashKey(String key, boolean value) {
        // The key is the decimal hash code of the string, e.g. "a" is stored under "97"; strings
        // with equal hash codes share one entry.
        getPreferences("melody-model-settings").edit().putBoolean(String.valueOf(key.hashCode()), value).apply();
    }

    public static void setBtPermissionCheckCountFromBg(int count) {
        PreferencesRepository.Holder.getInstance().edit().putInt("bt_permission_checkcount_from_bg", count).apply();
    }

    public static void setFindDeviceBgLocationPermissionRequested(String address) {
        getPreferences("melody-model-settings").edit().putBoolean("is_find_device_bg_location_permission_request" + address, true).apply();
    }

    public static void setFirstRequestNotificationPermissionDone() {
        // Storing false records that the first request has already happened.
        getPreferences("melody-model-settings").edit().putBoolean("is_first_request_notification_permission", false).apply();
    }

    public static void setFirstRequestPermissionDone() {
        getPreferences("melody-model-settings").edit().putBoolean("is_first_request_permission", false).apply();
    }
}
