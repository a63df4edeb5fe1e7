/*
 * Binds to the first installed speech-assistant package out of three and exchanges messages with
 * its messenger service. One instance is shared through a double-checked getInstance. release
 * clears it, so the next call builds a fresh connection. Replies come back through replyMessenger
 * to a SpeechAssistHandler on the main serial queue's looper. When the service connects, message
 * 1001 is sent and the handler drives the exchange from there; a disconnect releases everything.
 */
package app.events2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtil2;

import app.async.MelodyThreads;
import app.callback2.SendMessageLogSupplier;
import app.callbacks.CaseFilter;
import app.debug.messages.LogMessageSupplier;
import dispatch.DispatchRunnable2;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Stream;

public final class SpeechAssistConnection implements ServiceConnection {
    /**
     * volatile so that the double-checked lock in getInstance sees a fully built instance from
     * other threads.
     */
    public static volatile SpeechAssistConnection instance;
    /**
     * Null when none of the three packages passes the filter. The handler then skips asking for
     * authorization.
     */
    public final ComponentName componentName;
    /**
     * Guards the clearing of handler in release.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public Messenger replyMessenger;
    public Messenger serviceMessenger;
    /**
     * The handler reposts this task with a 5 second delay after replies 1001 and 1002.
     */
    public final DispatchRunnable2 timeoutTask = new DispatchRunnable2(4, this);

    /**
     * Starts false. The handler sends request 1002 on reply 1001 only when this is true and arg1
     * is 1.
     */
    public boolean hasAuthorized = false;
    public SpeechAssistHandler handler = null;

    public static SpeechAssistConnection getInstance(MelodyApplication application) {
        if (instance == null) {
            synchronized (SpeechAssistConnection.class) {
                if (instance == null) {
                    instance = new SpeechAssistConnection(application);
                }
            }
        }
        return instance;
    }

    public SpeechAssistConnection(MelodyApplication application) {
        List<String> packages = DeviceUtils.PACKAGES;
        ComponentName componentName = null;
        // the first installed assistant package wins
        String str = (String) Stream.of(new String[]{
                "com.heytap.speechassist",
                "com.oplus.ai.assistant",
                "com.coloros.speechassist"
        }).filter(new CaseFilter(3, application)).findFirst().orElse(null);
        // Two of the packages share the agent MessengerService class; the third uses a different
        // class name.
        if ("com.heytap.speechassist".equals(str) || "com.oplus.ai.assistant".equals(str)) {
            componentName = new ComponentName(str, "com.heytap.speechassist.agent.MessengerService");
        } else if ("com.coloros.speechassist".equals(str)) {
            componentName = new ComponentName(str, "com.heytap.speechassist.MessengerService");
        }
        this.componentName = componentName;
        LogUtil2.debugLazy("SpeechAssistConnection", new LogMessageSupplier(9, this));
        // Replies are handled on the main serial queue's looper, so they are processed one at a
        // time, in order, on that thread.
        handler = new SpeechAssistHandler(this, MelodyThreads.MainThread.serialQueue.getLooper());
        replyMessenger = new Messenger(handler);
    }

    public final void release() {
        LogUtil2.info("SpeechAssistConnection", "finish");
        // Clearing replyMessenger first means any message sent after release carries no replyTo.
        replyMessenger = null;
        lock.lock();
        try {
            if (handler != null) {
                // Removing all callbacks and messages also cancels a pending timeout task before
                // the handler is dropped.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception exception) {
            LogUtil2.error("SpeechAssistConnection", "throws exception", exception);
        } finally {
            lock.unlock();
            // Cleared in finally, so getInstance builds a new connection even if clearing the
            // handler threw.
            instance = null;
        }
    }

    public final void sendServiceMessage(SpeechAssistHandler handler, int what, Bundle bundle) {
        // Before onServiceConnected, or after a disconnect, a message is only logged with its code
        // and dropped.
        if (serviceMessenger == null) {
            androidx.media3.session.EarphoneFieldFunction.logTaggedInt("sendServiceMessage service is null, msg=", what, "SpeechAssistConnection");
            return;
        }
        // The handler argument becomes the message target, while replies come back through
        // replyMessenger. The handler itself passes null here.
        Message messageObtain = Message.obtain(handler, what);
        messageObtain.replyTo = replyMessenger;
        if (bundle != null) {
            messageObtain.setData(bundle);
        }
        try {
            serviceMessenger.send(messageObtain);
            LogUtil2.debugLazy("SpeechAssistConnection", new SendMessageLogSupplier(what, bundle, 1));
        } catch (RemoteException exception) {
            LogUtil2.error("SpeechAssistConnection", "sendServiceMessage", exception);
        }
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LogUtil2.debug("SpeechAssistConnection", "onServiceConnected: ");
        serviceMessenger = new Messenger(iBinder);
        // 1001 is the first request once the binder is available. Its reply starts the
        // authorization check in the handler.
        sendServiceMessage(handler, 1001, null);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        LogUtil2.debug("SpeechAssistConnection", "onServiceDisconnected !");
        // Clearing serviceMessenger before release turns any later sendServiceMessage call into a
        // logged no-op.
        serviceMessenger = null;
        release();
    }
}
