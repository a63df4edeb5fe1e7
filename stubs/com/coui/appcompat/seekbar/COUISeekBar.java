// Stand-in for the COUI widget COUISeekBar (COUI UI library, not served): an AppCompatSeekBar with the drag-deform settings kept as state.
package com.coui.appcompat.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class COUISeekBar extends AppCompatSeekBar {
    /** Seek bar events with this bar as their source. */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(COUISeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(COUISeekBar seekBar);

        void onStopTrackingTouch(COUISeekBar seekBar);
    }

    private int maxMovingDistance;
    private float maxWidthDeformed;
    private float maxHeightDeformed;

    public COUISeekBar(Context context) {
        super(context);
    }

    public COUISeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How far (px) the thumb may be dragged past the track end; 0 turns it off. */
    /** One frame of the smooth progress animation: the animated value is the progress. */
    public static void a(COUISeekBar seekBar, ValueAnimator animator) {
        Object value = animator.getAnimatedValue();
        if (value instanceof Number) {
            seekBar.setProgress(Math.round(((Number) value).floatValue()));
        }
    }

    public void setMaxMovingDistance(int distance) {
        maxMovingDistance = distance;
    }

    public int getMaxMovingDistance() {
        return maxMovingDistance;
    }

    /** How much the track may widen while dragged; 0 turns it off. */
    public void setMaxWidthDeformed(float deformed) {
        maxWidthDeformed = deformed;
    }

    public float getMaxWidthDeformed() {
        return maxWidthDeformed;
    }

    /** How much the track may thicken while dragged; 0 turns it off. */
    public void setMaxHeightDeformed(float deformed) {
        maxHeightDeformed = deformed;
    }

    public float getMaxHeightDeformed() {
        return maxHeightDeformed;
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        if (listener == null) {
            super.setOnSeekBarChangeListener(null);
            return;
        }
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(COUISeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(COUISeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(COUISeekBar.this);
            }
        });
    }
}
