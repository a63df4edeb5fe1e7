/*
 * Text view that reports real visibility changes to an optional consumer kept as a view tag.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.textview.COUITextView;

import java.util.function.Consumer;

public final class MelodyCompatTextView extends COUITextView {

    public MelodyCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept under one fixed tag id, so a new consumer replaces the previous one.
     */
    public void setOnVisibilityChangedConsumer(Consumer<Integer> action) {
        setTag(2131297209, action);
    }

    @Override
    public void setVisibility(int visibility) {
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        // Compared after super with the value read before it, so setting the current visibility
        // again notifies nothing.
        if (visibility != oldVisibility) {
            Object val = getTag(2131297209);
            if (val instanceof Consumer) {
                ((Consumer<Integer>) val).accept(visibility);
            }
        }
    }
}
