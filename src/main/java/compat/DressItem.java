package compat;

import android.view.View;

import androidx.core.view.ViewCompat;

import accessibility.AccessibilityHelper;

/**
 * View compat calls of the custom views.
 */
public final class DressItem {
    private DressItem() {
    }

    /** Sets [helper] as the accessibility delegate of [view], through the compat layer. */
    public static void setAccessibilityDelegate(View view, AccessibilityHelper helper) {
        ViewCompat.setAccessibilityDelegate(view, helper);
    }
}
