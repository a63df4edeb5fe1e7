/*
 * Builds its children in code: a weighted column of title and summary, then a SwitchCompat. Every
 * setter passes straight to one child, and the checked state lives only in the switch.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch row for plain layouts: title and summary on the left, the switch on the right.
 */
public class MelodySwitchPreference extends LinearLayout {
    private final TextView mTitleView;
    private final TextView mSummaryView;
    private final SwitchCompat mSwitch;

    public MelodySwitchPreference(Context context) {
        this(context, null);
    }

    public MelodySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mSummaryView = new TextView(context);
        // Hidden until setSummary, which shows it for good.
        mSummaryView.setVisibility(GONE);
        texts.addView(mTitleView);
        texts.addView(mSummaryView);
        // Width 0 with weight 1 gives the texts the width left after the switch.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mSwitch = new SwitchCompat(context);
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A tap anywhere on the row flips the switch.
        setOnClickListener(v -> mSwitch.toggle());
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setSummary(int resId) {
        mSummaryView.setText(resId);
        mSummaryView.setVisibility(VISIBLE);
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    /**
     * Replaces any earlier listener; CompoundButton also calls it for setChecked and for row taps,
     * whenever the state actually changes.
     */
    public void setOnSwitchChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * Affects only taps on the switch itself: a tap on the row plays the row's own click sound,
     * and toggle() plays none.
     */
    public void setSwitchSoundEffectsEnabled(boolean enabled) {
        mSwitch.setSoundEffectsEnabled(enabled);
    }
}
