/*
 * Gives a process other than the main one, as picked by getInstance, read access to the whitelist
 * and diagnosis configs. The lists are loaded by querying a content provider and kept in fields.
 * matchConfig searches the loaded whitelist, and before it is loaded it caches per-pair lookups in
 * a map shared with getConfigByName. Whitelist content arrives through a messenger-backed
 * LiveData, and commands go out as messenger requests without waiting for a reply. configCache is
 * guarded by its own monitor, while the two list fields are written without locking.
 */
package app.devicecard4;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.lifecycle.LiveData;

import app.async.LiveDataHelper;
import app.async.MelodyThreads;
import app.async.MessengerClientHelper;
import app.async.MessengerLiveData;
import app.melody.session.DispatchHandler;
import androidx.collection.ArrayMap;
import device.state.ConnectionObserverHub;

import com.oplus.melody.common.data.DiagnosisConfigDTO;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.data.WhitelistContentDO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.DeferredValueSupplier;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WhitelistRepositoryImpl extends WhitelistRepository {
    /**
     * Holds plain-name keys from getConfigByName and "id=…&name=…" keys from matchConfig in one
     * map; values may be null, so containsKey is what tells a cached miss from an unseen key.
     */
    public final ArrayMap<String, WhitelistConfigDTO> configCache = new ArrayMap<>();
    /**
     * Fed by messenger code 4001 and observed forever from the constructor.
     */
    public final MessengerLiveData<WhitelistContentDO> contentLiveData;
    /**
     * Null until the first getDiagnosisList call; an empty list counts as not loaded.
     */
    public List<DiagnosisConfigDTO> diagnosisCache;
    /**
     * Null or empty means not loaded yet, which also switches matchConfig to its cached-lookup
     * path.
     */
    public List<WhitelistConfigDTO> whitelistCache;

    public WhitelistRepositoryImpl() {
        MessengerLiveData<WhitelistContentDO> messengerLiveData = new MessengerLiveData<>(4001, null, new ZenModeValueFunction(13), null);
        this.contentLiveData = messengerLiveData;
        // The observer, built with this instance, is never removed here, so it stays registered as
        // long as the LiveData lives.
        LiveDataHelper.observeForeverDirect(messengerLiveData, (androidx.lifecycle.Observer) new app.observer.ChangeDispatcher(26, this));
    }

    @Override
    public final WhitelistConfigDTO getConfigByName(String name) {
        WhitelistConfigDTO whitelistConfigDTO;
        // Same lock as matchConfig uses, since both read and write configCache.
        synchronized (this.configCache) {
            // A null lookup result is cached as well, so an unknown name is searched only once.
            if (!this.configCache.containsKey(name)) {
                whitelistConfigDTO = BooleanUtils.findConfigByName(AppContext.application, name);
                this.configCache.put(name, whitelistConfigDTO);
            } else {
                whitelistConfigDTO = (WhitelistConfigDTO) this.configCache.get(name);
            }
        }
        return whitelistConfigDTO;
    }

    @Override
    public final WhitelistConfigDTO matchConfig(String id, String name) {
        // Without a loaded whitelist, results are cached per id/name pair
        if (AppContext.isEmpty(this.whitelistCache)) {
            // For id "A1" and a null name the key is "id=A1&name="; null and empty strings produce
            // the same key.
            String key = new StringBuilder("id=").append(id == null ? "" : id).append("&name=")
                    .append(name == null ? "" : name).toString();
            synchronized (this.configCache) {
                if (!this.configCache.containsKey(key)) {
                    // Searches every cached value first, including configs cached by name or by
                    // earlier pairs, before going to the database.
                    WhitelistConfigDTO whitelistConfigDTO = BooleanUtils.findConfig(this.configCache.values(), id, name);
                    if (whitelistConfigDTO == null) {
                        whitelistConfigDTO = BooleanUtils.queryConfigFromDb(AppContext.application, id, name);
                    }
                    // Null results are stored too, so a failed pair is not searched again while
                    // the whitelist stays unloaded.
                    this.configCache.put(key, whitelistConfigDTO);
                    return whitelistConfigDTO;
                }
                return (WhitelistConfigDTO) this.configCache.get(key);
            }
        }
        // Once the whitelist is loaded, matching goes directly against it and nothing more is
        // cached.
        return BooleanUtils.findConfig(this.whitelistCache, id, name);
    }

    @Override
    public final List<DiagnosisConfigDTO> getDiagnosisList() {
        List list;
        List<DiagnosisConfigDTO> cached = this.diagnosisCache;
        // An empty cached list is treated like no cache, so an empty or disconnected result is
        // queried again on the next call.
        if (cached != null && !cached.isEmpty()) {
            return this.diagnosisCache;
        }
        Context context = AppContext.application;
        // With no device connected, no query is made and an empty list is stored and returned.
        if (ConnectionObserverHub.isDeviceConnected()) {
            Uri uri = Uri.parse("content://" + BooleanUtils.getAuthority(AppContext.application) + "/diagnosis_list");
            long uptimeMillis = SystemClock.uptimeMillis();
            // The provider query runs under this process's identity; the finally block restores
            // the caller's identity even if the query throws.
            long clearCallingIdentity = Binder.clearCallingIdentity();
            // Size reported in the log; stays 0 when nothing was read
            int size = 0;
            // Stays empty when the cursor is null or has no rows.
            list = Collections.emptyList();
            try {
                Cursor cursor = context.getContentResolver().query(uri, (String[]) null, (String) null, (String[]) null, (String) null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // The row count sizes the list, and each row's "content" column is
                            // parsed from JSON into one DTO.
                            int count = cursor.getCount();
                            size = count;
                            list = new ArrayList(count);
                            int columnIndex = cursor.getColumnIndex("content");
                            do {
                                list.add(JsonUtils.parseDataObject(DiagnosisConfigDTO.class, cursor.getString(columnIndex)));
                            } while (cursor.moveToNext());
                        }
                    } catch (Throwable error) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                    cursor.close();
                }
            } finally {
                Binder.restoreCallingIdentity(clearCallingIdentity);
                // A main-thread call only logs a warning; otherwise, in debug builds, the row
                // count and elapsed milliseconds are logged.
                if (MelodyThreads.isMainThread()) {
                    LogUtil2.warn("WhitelistUtils", "主线程访问诊断数据", (Throwable) null);
                } else if (LogUtil2.isDebug()) {
                    LogUtil2.debug("WhitelistUtils", DispatchHandler.newLabelBuilder(size, "queryAllDiagnosisList size=", " timeMillis=").append(SystemClock.uptimeMillis() - uptimeMillis).toString());
                }
            }
        } else {
            list = Collections.emptyList();
        }
        // Stored even when empty; a non-empty list is then reused by later calls without querying.
        this.diagnosisCache = list;
        return list;
    }

    @Override
    public final List<WhitelistConfigDTO> getWhitelist() {
        List list;
        // Loads the whole whitelist the same way as the diagnosis list, from the "/all_whitelist"
        // path.
        if (AppContext.isEmpty(this.whitelistCache)) {
            Context context = AppContext.application;
            if (ConnectionObserverHub.isDeviceConnected()) {
                Uri uri = Uri.parse("content://" + BooleanUtils.getAuthority(AppContext.application) + "/all_whitelist");
                long uptimeMillis = SystemClock.uptimeMillis();
                long clearCallingIdentity = Binder.clearCallingIdentity();
                list = Collections.emptyList();
                try {
                    Cursor cursor = context.getContentResolver().query(uri, (String[]) null, (String) null, (String[]) null, (String) null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int count = cursor.getCount();
                                list = new ArrayList(count);
                                int columnIndex = cursor.getColumnIndex("content");
                                do {
                                    list.add(JsonUtils.parseDataObject(WhitelistConfigDTO.class, cursor.getString(columnIndex)));
                                } while (cursor.moveToNext());
                            }
                        } catch (Throwable error) {
                            try {
                                cursor.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                            throw error;
                        }
                        cursor.close();
                    }
                } finally {
                    Binder.restoreCallingIdentity(clearCallingIdentity);
                    // The start time is handed over so the elapsed time can be logged lazily.
                    LogUtil2.logDeferred("WhitelistUtils", new DeferredValueSupplier(uptimeMillis, 2));
                }
            } else {
                list = Collections.emptyList();
            }
            // An empty result is stored but still counts as unloaded, so the next call queries
            // again.
            this.whitelistCache = list;
        }
        List<WhitelistConfigDTO> cached = this.whitelistCache;
        // Returns an empty list rather than null.
        return cached == null ? Collections.emptyList() : cached;
    }

    @Override
    public final WhitelistContentDO getContent() {
        // Null until the first value has been delivered to the LiveData.
        return (WhitelistContentDO) this.contentLiveData.getValue();
    }

    @Override
    public final LiveData<WhitelistContentDO> getContentLiveData() {
        return this.contentLiveData;
    }

    @Override
    public final void sendDeviceCommand(int action, BluetoothDevice device, String param, String value) {
        // Arguments go in under the keys arg1 to arg4; code 4003 is sent with no reply callback,
        // so the result is not observed here.
        Bundle bundle = new Bundle();
        bundle.putInt("arg1", action);
        bundle.putString("arg2", param);
        bundle.putString("arg3", value);
        bundle.putParcelable("arg4", device);
        MessengerClientHelper.sendRequest(4003, bundle, (Handler.Callback) null);
    }

    @Override
    public final void sendNameCommand(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", value);
        // Sent as code 4002 with no reply callback, like sendDeviceCommand.
        MessengerClientHelper.sendRequest(4002, bundle, (Handler.Callback) null);
    }
}
