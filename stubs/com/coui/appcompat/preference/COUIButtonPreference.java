// Stand-in for the COUI preference COUIButtonPreference (COUI UI library, not served): a COUIPreference with a button.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.button.COUIButton;
import com.oplus.melody.R;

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
        setWidgetLayoutResource(R.layout.coui_preference_widget_button);
    }

    public COUIButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.coui_preference_widget_button);
    }

    public COUIButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.coui_preference_widget_button);
    }

    public COUIButtonPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWidgetLayoutResource(R.layout.coui_preference_widget_button);
    }

    /** The row's button (id btn, in the widget frame) shows the button text and passes its clicks to f. */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View button = holder.findViewById(R.id.btn);
        if (button instanceof COUIButton) {
            ((COUIButton) button).setText(mButtonText);
            button.setOnClickListener(v -> {
                if (f != null) {
                    f.onClick(v);
                }
            });
        }
    }
}
