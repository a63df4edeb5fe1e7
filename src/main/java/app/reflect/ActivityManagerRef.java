package app.reflect;

import com.oplus.utils.reflect.RefClass;

/**
 * The static initializer runs once, on the first read of TYPE, and TYPE is always 0.
 */
public final class ActivityManagerRef {
    public static final int TYPE;

    // TYPE is assigned here, not as a constant, so that reading it runs the reflection binding.
    static {
        TYPE = 0;
        RefClass.load(ActivityManagerRef.class, "android.app.ActivityManager");
    }
}
