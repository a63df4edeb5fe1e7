package com.oplus.melody.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.coui.appcompat.seekbar.COUISectionSeekBar;

/**
 * A section seek bar that marks one position on its track: the level the earphone reports
 * (markProgress, counted from 0 like the progress; minValue is the level at progress 0).
 */
public class MelodyMarkSeekBar extends COUISectionSeekBar {
    public int minValue;
    public int markProgress = -1;
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MelodyMarkSeekBar(Context context) {
        this(context, null);
    }

    public MelodyMarkSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkPaint.setColor(0xFF808080);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        if (markProgress < 0 || max <= 0 || markProgress > max) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        float x = left + width * (markProgress / (float) max);
        float radius = getResources().getDisplayMetrics().density * 3;
        canvas.drawCircle(x, getHeight() / 2f, radius, mMarkPaint);
    }
}
