package service;

import android.content.Context;

/**
 * Base of the holders that reach a system manager's binder interface T: prepareService looks the
 * manager up, attachService takes the binder object it wraps.
 */
public abstract class ManagerServiceBase<T> {
    public abstract void prepareService(Context context);

    public abstract void attachService(Context context, Object obj);
}
