package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.seekbar.COUISectionSeekBar;
import com.coui.appcompat.seekbar.COUISeekBar;

/**
 * Seek bar with a fixed number of sections: the thumb sits on an index from 0 to the number.
 */
public class MelodyCompatSectionSeekBar extends COUISectionSeekBar {

    /** Section events with this bar as their source. */
    public interface OnSectionSeekBarChangeListener {
        void onPositionChanged(MelodyCompatSectionSeekBar seekBar, int index);

        void onStartTrackingTouch(MelodyCompatSectionSeekBar seekBar);

        void onStopTrackingTouch(MelodyCompatSectionSeekBar seekBar);
    }

    public MelodyCompatSectionSeekBar(Context context) {
        super(context);
    }

    public MelodyCompatSectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The highest thumb index. */
    public void setNumber(int number) {
        setMax(number);
    }

    public int getNumber() {
        return getMax();
    }

    public void setThumbIndex(int index) {
        setProgress(index);
    }

    public int getThumbIndex() {
        return getProgress();
    }

    /** Only moves made by the user are reported as position changes; setThumbIndex is silent. */
    public void setOnSectionSeekBarChangeListener(final OnSectionSeekBarChangeListener listener) {
        if (listener == null) {
            setOnSeekBarChangeListener((COUISeekBar.OnSeekBarChangeListener) null);
            return;
        }
        setOnSeekBarChangeListener(new COUISeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(COUISeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    listener.onPositionChanged(MelodyCompatSectionSeekBar.this, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(COUISeekBar seekBar) {
                listener.onStartTrackingTouch(MelodyCompatSectionSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(COUISeekBar seekBar) {
                listener.onStopTrackingTouch(MelodyCompatSectionSeekBar.this);
            }
        });
    }
}
