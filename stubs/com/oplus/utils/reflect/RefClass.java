// Stand-in for the vendor reflection helper RefClass (vendor SDK, not served): resolves the target class by name.
package com.oplus.utils.reflect;

import android.util.Log;

public final class RefClass {
    private static final String TAG = "RefClass";

    private RefClass() {
    }

    /** Binds the holder class to the class named {@code className}; returns that class, or null when it is absent. */
    public static Class<?> load(Class<?> holder, String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, holder.getName() + ": " + className + " not found");
            return null;
        }
    }
}
