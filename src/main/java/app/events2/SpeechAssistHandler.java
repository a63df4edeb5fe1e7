/*
 * Processes replies from the speech-assistant service on the connection's looper. In reply 1001,
 * arg1 1 with hasAuthorized set sends request 1002 carrying a fixed text query, type headset and
 * the caller package. Otherwise the handler asks the assistant for authorization, by message 10010
 * for one package or by launching the assistant app for the others, and then restarts the 5 second
 * timeout. Reply 1002 only restarts the timeout. Every message, handled or not, is logged first
 * and then passed to the base handler.
 */
package app.events2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.common.util.LogUtil2;

import app.callbacks.MessageLogSupplier;
import app.debug.messages.MessageSupplier;
import app.melody.session.DispatchHandler;
import dispatch.DispatchRunnable2;

public final class SpeechAssistHandler extends Handler {
    public final SpeechAssistConnection connection;

    public SpeechAssistHandler(SpeechAssistConnection connection, Looper looper) {
        super(looper);
        this.connection = connection;
    }

    @Override
    public final void handleMessage(Message message) {
        LogUtil2.debugLazy("SpeechAssistConnection", new MessageLogSupplier(1, message));
        int what = message.what;
        SpeechAssistConnection connection = this.connection;
        // Codes other than 1001 and 1002 reach super.handleMessage with no action taken here.
        if (what != 1001) {
            // The null check on connection.handler skips the timeout once release has cleared it.
            if (what == 1002 && connection.handler != null) {
                DispatchRunnable2 timeoutTask = connection.timeoutTask;
                // Removing before posting keeps at most one timeout pending. Each reply pushes the
                // deadline to 5 seconds from now.
                connection.handler.removeCallbacks(timeoutTask);
                connection.handler.postDelayed(timeoutTask, 5000L);
            }
        } else {
            Intent launchIntentForPackage = null;
            // This is the only path that sends request 1002. arg1 of 1 without hasAuthorized sends
            // nothing and only restarts the timeout.
            if (message.arg1 == 1 && connection.hasAuthorized) {
                Bundle newBundleTwoStrings = DispatchHandler.newBundleTwoStrings("text", "我想听歌", "type", "headset");
                newBundleTwoStrings.putString("caller_package", AppContext.application.getPackageName());
                connection.sendServiceMessage(null, 1002, newBundleTwoStrings);
            } else {
                // Authorization is requested only when arg1 is not 1 and a component was resolved.
                // Without a component, only the timeout restarts.
                if (message.arg1 != 1 && connection.componentName != null) {
                    LogUtil2.debug("SpeechAssistConnection", "SpeechAssist not authorized yet!");
                    Context appContext = AppContext.application;
                    String packageName = connection.componentName.getPackageName();
                    // This package gets the request as service message 10010; the other two get
                    // their activity launched.
                    if ("com.oplus.ai.assistant".equals(packageName)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "headset");
                        bundle.putString("caller_package", appContext.getPackageName());
                        connection.sendServiceMessage(null, 10010, bundle);
                    } else {
                        try {
                            if (appContext.getPackageManager() != null) {
                                launchIntentForPackage = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
                            }
                            // When the package has no launch intent, an implicit action with the
                            // default category is used, still limited to that package by
                            // setPackage.
                            if (launchIntentForPackage == null) {
                                launchIntentForPackage = new Intent("heytap.intent.action.main");
                                launchIntentForPackage.addCategory("android.intent.category.DEFAULT");
                            }
                            launchIntentForPackage.setPackage(packageName);
                            launchIntentForPackage.setFlags(268435456);
                            launchIntentForPackage.putExtra("type", "headset");
                            launchIntentForPackage.putExtra("caller_package", appContext.getPackageName());
                            IntentUtil.startActivity(appContext, launchIntentForPackage);
                        } catch (Exception exception) {
                            LogUtil2.debugLazy("SpeechAssistConnection", new MessageSupplier(4, exception));
                        }
                    }
                }
                // On the unauthorized path this runs whatever happened above, restarting the 5
                // second timeout.
                if (connection.handler != null) {
                    DispatchRunnable2 timeoutTask = connection.timeoutTask;
                    connection.handler.removeCallbacks(timeoutTask);
                    connection.handler.postDelayed(timeoutTask, 5000L);
                }
            }
        }
        super.handleMessage(message);
    }
}
