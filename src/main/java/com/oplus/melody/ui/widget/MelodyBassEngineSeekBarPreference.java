package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.seekbar.COUISeekBar;

/**
 * The bass engine level row: a seek bar from minValue to maxValue (shown counted from 0) that
 * marks the level in use. A level the user picks goes to the change listener.
 */
public class MelodyBassEngineSeekBarPreference extends Preference implements COUISeekBar.OnSeekBarChangeListener {
    public int minValue;
    public int maxValue;
    public int currentValue;
    public MelodyMarkSeekBar seekBar;

    public MelodyBassEngineSeekBarPreference(Context context) {
        this(context, null);
    }

    public MelodyBassEngineSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectable(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (seekBar == null) {
            seekBar = new MelodyMarkSeekBar(getContext());
            seekBar.setOnSeekBarChangeListener(this);
        }
        if (seekBar.getParent() != holder.itemView && holder.itemView instanceof LinearLayout) {
            if (seekBar.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) seekBar.getParent()).removeView(seekBar);
            }
            ((LinearLayout) holder.itemView).addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(currentValue - minValue);
        seekBar.minValue = minValue;
        seekBar.markProgress = currentValue - minValue;
    }

    @Override
    public void onProgressChanged(COUISeekBar bar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(COUISeekBar bar) {
    }

    /** The level picked on release is passed on; a refused change leaves the bar where it was. */
    @Override
    public void onStopTrackingTouch(COUISeekBar bar) {
        int value = bar.getProgress() + minValue;
        if (value != currentValue && callChangeListener(value)) {
            currentValue = value;
            seekBar.markProgress = value - minValue;
            seekBar.invalidate();
        } else {
            bar.setProgress(currentValue - minValue);
        }
    }
}
