// Stand-in for the COUI preference COUIButtonPreference (COUI UI library, not served): a COUIPreference with a button.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class COUIButtonPreference extends COUIPreference {
    /** Click on the preference's button. */
    public interface b_2 {
        void g();
    }

    /** Click listener of the preference's button, set by the owner on bind. */
    public View.OnClickListener f;

    /** Text of the preference's button. */
    private CharSequence mButtonText;

    public CharSequence getButtonText() {
        return mButtonText;
    }

    public void setButtonText(CharSequence text) {
        mButtonText = text;
    }

    /** Owners redraw the row after changing the button text. */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

    public COUIButtonPreference(Context context) {
        super(context);
    }

    public COUIButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIButtonPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
