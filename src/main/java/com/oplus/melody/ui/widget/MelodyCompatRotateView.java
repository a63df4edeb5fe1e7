/*
 * ExpandIndicator subclass with only the inflation constructor; all behavior is inherited
 * unchanged.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.animation2.ExpandIndicator;

public class MelodyCompatRotateView extends ExpandIndicator {

    public MelodyCompatRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
