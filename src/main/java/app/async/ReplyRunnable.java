/*
 * Sends a prepared reply Message back to the requester's Messenger and logs the time elapsed since
 * startTime.
 */
package app.async;

import android.os.Message;
import android.os.RemoteException;

import com.oplus.melody.common.util.LogUtil2;

public final class ReplyRunnable implements Runnable {

    public final Message request;

    public final Message reply;

    public final long startTime;

    public final int what;

    public ReplyRunnable(Message request, Message reply, int what, long startTime) {
        this.request = request;
        this.reply = reply;
        this.what = what;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        Message request = this.request;
        Message reply = this.reply;
        int what = this.what;
        long startTime = this.startTime;
        try {
            // request.replyTo must be non-null; only RemoteException is caught, after which the
            // pending results keyed by reply.arg1 are cancelled.
            request.replyTo.send(reply);
            // Kind 1 logs a "reply ... END" line with the time since startTime, measured when the
            // lazy message is built.
            LogUtil2.debugLazy("MelodyMessengerServerHelper", new TimedLogMessage(what, 1, startTime));
        } catch (RemoteException e) {
            LogUtil2.errorException("MelodyMessengerServerHelper", "reply " + what + " ERROR", e);
            MessengerServerHelper.cancelPendingResults(reply.arg1);
        }
    }
}
