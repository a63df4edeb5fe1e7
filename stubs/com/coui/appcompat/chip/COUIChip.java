// Stand-in for the COUI widget COUIChip (COUI UI library, not served): a material Chip that keeps
// the owner's check listener in x and hands each check change on to it.
package com.coui.appcompat.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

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
        super.setOnCheckedChangeListener(listener == null ? null : (button, checked) -> {
            if (x != null) {
                x.onCheckedChanged(button, checked);
            }
        });
    }
}
