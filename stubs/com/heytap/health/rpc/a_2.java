// Stand-in for the health RPC SDK's message service base (vendor SDK, not served): a bound service
// whose binder hands each message from an allowed caller (a(uid)) to b(msg).
package com.heytap.health.rpc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public abstract class a_2 extends Service {
    /** Whether the app with this uid may send messages. */
    public abstract boolean a(int uid);

    /** Handles one message from an allowed caller. */
    public abstract void b(RpcMsg msg);

    public final class MsgBinder extends Binder {
        /** Delivers msg when the calling app is allowed; false when it is refused. */
        public boolean send(RpcMsg msg) {
            if (!a(Binder.getCallingUid())) {
                return false;
            }
            b(msg);
            return true;
        }
    }

    protected final MsgBinder binder = new MsgBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
