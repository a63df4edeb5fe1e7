// Stand-in for the COUI widget COUIChip (COUI UI library, not served): a material Chip that keeps
// the owner's check listener and hands each check change on to it through the app's
// ChipCheckListener.
package com.coui.appcompat.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import app.callbacks2.ChipCheckListener;

public class COUIChip extends Chip {
    /** The check listener the owner set; null drops check changes. */
    public CompoundButton.OnCheckedChangeListener x;

    public COUIChip(Context context) {
        super(context);
    }

    public COUIChip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIChip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        x = listener;
        super.setOnCheckedChangeListener(new ChipCheckListener(2, this));
    }
}
