package com.oplus.melody.common.util;

import android.content.Context;

/**
 * Shows short toasts; the same holder and helpers as AppContext under the name some callers use.
 */
public final class ToastUtils extends AppContext {
    private ToastUtils() {
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text);
    }
}
