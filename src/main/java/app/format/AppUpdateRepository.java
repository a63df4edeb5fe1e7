package app.format;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;

import androidx.preference.PreferenceManager;

import app.async.MessengerServerHelper;
import app.firmware.FirmwareRepository;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;

import dispatch.DispatchRunnable;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;

/**
 * The main process's app-update reminder. A newer app version is known per device id: the app
 * version that the firmware found for the device needs (checkUpdate, setNewVersion); with none, no
 * update is found and the reminder doesn't show.
 */
public final class AppUpdateRepository extends UpdateReminderBase {
    public static final String TAG = "AppUpdateRepository";

    public final SharedPreferences defaultPreferences;
    public volatile boolean notificationShown;
    /** Newest app version code known per device id. */
    public final ConcurrentHashMap<String, Long> newVersions = new ConcurrentHashMap<>();

    public AppUpdateRepository() {
        Context context = AppContext.context;
        this.defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.notificationShown = this.defaultPreferences.getBoolean(prefKey("key_notify_remind_showed"), false);
    }

    public static String prefKey(String name) {
        return "app_update_" + name;
    }

    /** App-update data for a device: the newest app version code offered with it. */
    public void setNewVersion(String deviceId, long versionCode) {
        if (deviceId != null) {
            this.newVersions.put(deviceId, versionCode);
        }
    }

    public static long installedVersionCode() {
        Context context = AppContext.context;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            LogUtil2.w(TAG, "installedVersionCode " + e);
            return Long.MAX_VALUE;
        }
    }

    /**
     * True when the app-update data of the device names a version newer than the installed one: the
     * app version that the firmware found for the device needs.
     */
    public boolean checkUpdate(String deviceId, boolean force) {
        if (deviceId == null) {
            return false;
        }
        FirmwareDTO firmware = FirmwareRepository.getInstance().getFirmwareInfo(deviceId).getValue();
        if (firmware != null && firmware.getMinAppVersion() > 0) {
            setNewVersion(deviceId, firmware.getMinAppVersion());
        }
        Long version = this.newVersions.get(deviceId);
        return version != null && version > installedVersionCode();
    }

    @Override
    public boolean needsRemind(String address, boolean checkAll) {
        if (address != null && !checkAll) {
            return checkUpdate(address, false);
        }
        // The bonded devices, as the reminder checks them, and any other device with app-update data.
        java.util.List<String> deviceIds = new java.util.ArrayList<>(this.newVersions.keySet());
        java.util.List<String> bonded = com.oplus.melody.model.repository.earphone.EarphoneRepository2.getInstance().getBondedDeviceIds();
        if (bonded != null) {
            deviceIds.addAll(bonded);
        }
        for (String deviceId : deviceIds) {
            if (checkUpdate(deviceId, false)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldRemind(String address) {
        return !this.notificationShown && needsRemind(address, address == null);
    }

    @Override
    public void showReminder() {
        ForkJoinPool.commonPool().execute(new DispatchRunnable(14, this));
    }

    /** Answers UpdateReminderMessenger: 32001 shouldRemind, 32002 needsRemind, 32003 showReminder. */
    @Override
    public boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 32001:
                MessengerServerHelper.handleFuture(msg, CompletableFuture.completedFuture(shouldRemind(data.getString("arg1"))));
                return true;
            case 32002:
                MessengerServerHelper.handleFuture(msg, CompletableFuture.completedFuture(needsRemind(data.getString("arg1"), data.getBoolean("arg2"))));
                return true;
            case 32003:
                showReminder();
                MessengerServerHelper.sendReply(msg, null);
                return true;
            default:
                return false;
        }
    }
}
