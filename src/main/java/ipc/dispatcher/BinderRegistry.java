package ipc.dispatcher;

import android.os.IBinder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The binders that the dispatcher process holds, by component name, with the cookies they were
 * registered under; a BinderDeathRecipient drops both when its binder dies.
 */
public final class BinderRegistry {
    public final ConcurrentHashMap<String, IBinder> binders = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, String> cookies = new ConcurrentHashMap<>();

    private static final class Holder {
        static final BinderRegistry INSTANCE = new BinderRegistry();
    }

    public static BinderRegistry getInstance() {
        return Holder.INSTANCE;
    }
}
