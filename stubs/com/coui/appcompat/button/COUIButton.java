// Stand-in for the COUI widget COUIButton (COUI UI library, not served): a plain AppCompatButton.
package com.coui.appcompat.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class COUIButton extends AppCompatButton {
    public COUIButton(Context context) {
        super(context);
    }

    public COUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the text with the given buffer type on a button, when there is one. */
    public static void a(COUIButton button, CharSequence text, android.widget.TextView.BufferType type) {
        if (button != null) {
            button.setText(text, type);
        }
    }
}
