package binder;

import android.content.Intent;

import rpc.verify.RpcServiceBase;

/**
 * A service that the health app binds to send its RPC messages (RpcServiceBase: a message from an app that isn't the
 * health app, signed by its key, is refused; the others go to the health listeners); its binder is the health RPC
 * service's.
 */
public abstract class BaseBinderService extends RpcServiceBase {
    /** The flags of the last start request any such service got (START_FLAG_* bits). */
    public static volatile int stableFlags;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stableFlags = flags;
        return super.onStartCommand(intent, flags, startId);
    }
}
