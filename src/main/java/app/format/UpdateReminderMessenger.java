/*
 * Sends each reminder call to the main process through MessengerClientHelper. The two queries put
 * their arguments in a Bundle under "arg1" and "arg2", the keys AppUpdateRepository.handleMessage
 * reads, and wait for a Boolean answer. showReminder sends its request without waiting.
 */
package app.format;

import android.os.Bundle;

import app.async.MessengerClientHelper;

import com.oplus.melody.common.util.LogUtil2;

import java.util.concurrent.TimeUnit;

/**
 * The app-update reminder in processes other than the main one: each call goes to
 * AppUpdateRepository in the main process as message 32001..32003.
 */
public final class UpdateReminderMessenger extends UpdateReminderBase {
    public static final String TAG = "UpdateReminderMessenger";

    private static boolean askBoolean(int what, Bundle bundle) {
        try {
            // The wait is capped at three seconds. A timeout, a failed request, or a reply that is
            // not Boolean.TRUE all give false, so a missing answer counts as no reminder.
            Object value = MessengerClientHelper.sendRequest(what, bundle, Boolean.class).get(3, TimeUnit.SECONDS);
            return Boolean.TRUE.equals(value);
        } catch (Exception e) {
            LogUtil2.w(TAG, "request " + what + " failed: " + e);
            return false;
        }
    }

    @Override
    public boolean shouldRemind(String address) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", address);
        return askBoolean(32001, bundle);
    }

    @Override
    public boolean needsRemind(String address, boolean checkAll) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", address);
        bundle.putBoolean("arg2", checkAll);
        return askBoolean(32002, bundle);
    }

    @Override
    public void showReminder() {
        // The returned future is not awaited, so a failure on the main-process side is not seen
        // here.
        MessengerClientHelper.sendRequest(32003, new Bundle(), Void.class);
    }
}
