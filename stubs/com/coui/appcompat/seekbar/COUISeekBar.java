// Stand-in for the COUI widget COUISeekBar (COUI UI library, not served): an AppCompatSeekBar with the drag-deform settings kept as state.
package com.coui.appcompat.seekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class COUISeekBar extends AppCompatSeekBar {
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
}
