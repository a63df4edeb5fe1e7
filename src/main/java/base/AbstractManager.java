package base;

import android.content.Context;

/**
 * A background feature manager that the app creates once and starts with the application
 * context.
 */
public abstract class AbstractManager {
    public abstract void init(Context context);
}
