// Stand-in for the health RPC SDK's stub factory (vendor SDK, not served): wraps the health app's
// binder as the remote service j.
package com.heytap.health.rpc;

import android.os.IBinder;

public final class RpcStubFactory {
    public static final class Stub implements j {
        public final IBinder binder;

        Stub(IBinder binder) {
            this.binder = binder;
        }

        /** Only a message binder of this stand-in SDK (in this process) takes messages. */
        @Override
        public boolean send(RpcMsg msg) {
            if (binder instanceof a_2.MsgBinder) {
                return ((a_2.MsgBinder) binder).send(msg);
            }
            return false;
        }
    }

    public j create(IBinder binder) {
        return binder == null ? null : new Stub(binder);
    }
}
