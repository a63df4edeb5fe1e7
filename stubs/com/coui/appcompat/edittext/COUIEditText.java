// Stand-in for the COUI widget COUIEditText (COUI UI library, not served): an AppCompatEditText with a stroked box.
package com.coui.appcompat.edittext;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class COUIEditText extends AppCompatEditText {
    private int boxStrokeColor;

    public COUIEditText(Context context) {
        super(context);
    }

    public COUIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getBoxStrokeColor() {
        return boxStrokeColor;
    }

    /** Draws the box outline in {@code color}. */
    public void setBoxStrokeColor(int color) {
        boxStrokeColor = color;
        GradientDrawable box = new GradientDrawable();
        box.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), color);
        setBackground(box);
    }
}
