package epona.core;

import android.os.IBinder;
import android.os.RemoteException;

import com.oplus.melody.common.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The binders of remote components found so far, by component name, so a component is looked up
 * only once while its process lives. A binder whose process dies leaves the cache.
 */
public final class BinderCache {
    private static final BinderCache INSTANCE = new BinderCache();

    public final ConcurrentHashMap<String, IBinder> binders = new ConcurrentHashMap<>();

    private BinderCache() {
    }

    public static BinderCache getInstance() {
        return INSTANCE;
    }

    public void register(String componentName, IBinder binder) {
        if (componentName == null || binder == null) {
            return;
        }
        this.binders.put(componentName, binder);
        try {
            binder.linkToDeath(() -> {
                this.binders.remove(componentName, binder);
                LogUtil.debug("Epona->BinderCache", "remove dead binder: " + componentName);
            }, 0);
        } catch (RemoteException e) {
            // Already dead: keep nothing for it.
            this.binders.remove(componentName, binder);
        }
    }
}
