package com.oplus.melody.common.util;

/**
 * The same intent helper as IntentUtil, under the name some callers use.
 */
public final class IntentExtras extends IntentUtil {
    private IntentExtras() {
    }

    /** The Parcelable extra name of the intent as cls; null when absent or of another type. */
    public static <T> T getParcelable(android.content.Intent intent, String name, Class<T> cls) {
        return getParcelableExtra(intent, name, cls);
    }
}
