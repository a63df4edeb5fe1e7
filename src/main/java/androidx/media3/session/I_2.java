/*
 * Handler callback that, for message code 1, calls flushCommandQueue on the enclosing J_2's A with
 * its c; a RemoteException is only logged.
 */
package androidx.media3.session;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

public final class I_2 implements Handler.Callback {
    public final J_2.a_2 a;

    public I_2(J_2.a_2 handler) {
        this.a = handler;
    }

    @Override
    public final boolean handleMessage(Message message) {
        J_2.a_2 handler = this.a;
        if (message.what == 1) {
            try {
                J_2 controller = handler.this$0;
                controller.A.flushCommandQueue(controller.c);
            } catch (RemoteException e) {
                h0.r_2.g("MCImplBase", "Error in sending flushCommandQueue");
            }
        }
        // Returns true for every message code, so the Handler counts codes other than 1 as handled
        // too.
        return true;
    }
}
