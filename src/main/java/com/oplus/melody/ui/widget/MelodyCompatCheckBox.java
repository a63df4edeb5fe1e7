/*
 * COUICheckBox subclass adding no behavior; both constructors, for inflation and for code, only
 * pass through to the parent.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.checkbox.COUICheckBox;

public class MelodyCompatCheckBox extends COUICheckBox {

    public MelodyCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelodyCompatCheckBox(Context context) {
        super(context);
    }
}
