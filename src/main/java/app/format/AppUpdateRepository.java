package app.format;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.async.MessengerServerHelper;
import app.mapper.WhitelistManager;

/**
 * The update reminder of the main process. An earphone that reported its product id but that the
 * whitelist of this app version doesn't know needs a newer app: a reminder is due for it, once per
 * earphone unless forced. Other processes ask through UpdateReminderMessenger (32001 shouldRemind,
 * 32002 showReminder, 32003 needsRemind).
 */
public final class AppUpdateRepository extends UpdateReminderBase {
    private static final String TAG = "AppUpdateRemindHelper";

    /** Earphones that a reminder was already given for. */
    private final Set<String> remindedAddresses = ConcurrentHashMap.newKeySet();

    @Override
    public boolean shouldRemind(String address) {
        boolean due = needsRemind(address, false);
        if (due && address != null) {
            remindedAddresses.add(address);
        }
        return due;
    }

    @Override
    public void showReminder() {
        if (!needsRemind(null, false)) {
            return;
        }
        Context context = AppContext.context;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil2.warn(TAG, "showReminder: no store to open");
        }
    }

    @Override
    public boolean needsRemind(String address, boolean force) {
        if (address != null) {
            return isUnknownEarphone(address) && (force || !remindedAddresses.contains(address));
        }
        for (DeviceInfo info : DeviceInfoManager.Holder.INSTANCE.getDeviceInfoList()) {
            if (info != null && needsRemind(info.getDeviceAddress(), force)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isUnknownEarphone(String address) {
        DeviceInfo info = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(address);
        return info != null && info.getProductId() != 0
                && WhitelistManager.SingletonHolder.INSTANCE.getWhitelistConfig(address) == null;
    }

    @Override
    public boolean handleMessage(Message message) {
        Bundle data = message.getData();
        switch (message.what) {
            case 32001:
                MessengerServerHelper.sendReply(message, MessengerServerHelper.toBundle(shouldRemind(data.getString("arg1"))));
                return true;
            case 32002:
                showReminder();
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 32003:
                MessengerServerHelper.sendReply(message,
                        MessengerServerHelper.toBundle(needsRemind(data.getString("arg1"), data.getBoolean("arg2"))));
                return true;
            default:
                return false;
        }
    }
}
