/*
 * Reads typed values from a Bundle across platform versions: the nested class calls the
 * class-checked getters, and getActivityResult chooses between those and the older untyped getter
 * by SDK level.
 */
package app.compat;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.activity.result.ActivityResult;

import java.io.Serializable;
import java.util.ArrayList;

public final class BundleCompat {

    /**
     * Each method calls a Bundle getter that takes the expected class, which exists only from API
     * 33, so callers must check the SDK level first.
     */
    public static final class BundleApi33Impl {
        public static <T> T getParcelableCompat(Bundle bundle, String key, Class<T> clazz) {
            return bundle.getParcelable(key, clazz);
        }

        public static <T> T[] getParcelableArrayCompat(Bundle bundle, String key, Class<T> clazz) {
            return bundle.getParcelableArray(key, clazz);
        }

        public static <T> ArrayList<T> getParcelableArrayListCompat(Bundle bundle, String key, Class<? extends T> clazz) {
            return bundle.getParcelableArrayList(key, clazz);
        }

        public static <T extends Serializable> T getSerializableCompat(Bundle bundle, String key, Class<T> clazz) {
            return bundle.getSerializable(key, clazz);
        }

        public static <T> SparseArray<T> getSparseParcelableArrayCompat(Bundle bundle, String key, Class<? extends T> clazz) {
            return bundle.getSparseParcelableArray(key, clazz);
        }
    }

    public static Object getActivityResult(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= 34) {
            return BundleApi33Impl.getParcelableCompat(bundle, key, ActivityResult.class);
        }
        // Below SDK 34 the untyped getter is used and the type is checked afterwards; a missing
        // key or a value of another class returns null, because isInstance is false for null.
        Parcelable parcelable = bundle.getParcelable(key);
        if (ActivityResult.class.isInstance(parcelable)) {
            return parcelable;
        }
        return null;
    }
}
