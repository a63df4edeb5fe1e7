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
    }

    public j create(IBinder binder) {
        return binder == null ? null : new Stub(binder);
    }
}
