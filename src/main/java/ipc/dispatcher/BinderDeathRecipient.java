/*
 * Removes a registry's entries once a remote binder's process dies. It drops the binder stored
 * under key and the matching cookie from the registry's maps, so later lookups don't find a dead
 * binder.
 */
package ipc.dispatcher;

import android.os.IBinder;

import com.oplus.melody.common.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

public final class BinderDeathRecipient implements IBinder.DeathRecipient {
    public final String cookie;
    public final BinderRegistry dispatcher;
    public final String key;

    public BinderDeathRecipient(BinderRegistry binderRegistry, String key, String cookie) {
        this.dispatcher = binderRegistry;
        this.key = key;
        this.cookie = cookie;
    }

    @Override
    public void binderDied() {
        ConcurrentHashMap binders = this.dispatcher.binders;
        String key = this.key;
        // Removing a key that is no longer present just returns null, so a repeated call changes
        // nothing in binders; a null key would throw.
        binders.remove(key);
        this.dispatcher.cookies.remove(this.cookie);
        LogUtil.debug("Epona->Dispatcher", "unregister cached binder: " + key);
    }
}
