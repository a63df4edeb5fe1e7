package app.format;

import android.os.Bundle;

import com.oplus.melody.common.util.LogUtil2;

import java.util.concurrent.TimeUnit;

import app.async.MessengerClientHelper;

/**
 * The update reminder outside the main process: each call is sent to AppUpdateRepository in the
 * main process and waits for its answer; no answer counts as no reminder due.
 */
public final class UpdateReminderMessenger extends UpdateReminderBase {
    private static final String TAG = "AppUpdateRemindHelper";
    private static final long TIMEOUT_SECONDS = 5L;

    @Override
    public boolean shouldRemind(String address) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", address);
        return ask(32001, bundle);
    }

    @Override
    public void showReminder() {
        MessengerClientHelper.sendRequest(32002, new Bundle(), (android.os.Handler.Callback) null);
    }

    @Override
    public boolean needsRemind(String address, boolean force) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", address);
        bundle.putBoolean("arg2", force);
        return ask(32003, bundle);
    }

    private static boolean ask(int what, Bundle bundle) {
        try {
            Object value = MessengerClientHelper.sendRequest(what, bundle, Boolean.class).get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            return Boolean.TRUE.equals(value);
        } catch (Exception e) {
            LogUtil2.warn(TAG, "request " + what + " failed: " + e);
            return false;
        }
    }
}
