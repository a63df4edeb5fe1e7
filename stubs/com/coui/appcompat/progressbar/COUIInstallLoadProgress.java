// Stand-in for the COUI widget COUIInstallLoadProgress (COUI UI library, not served): a horizontal progress bar with a label drawn on it.
package com.coui.appcompat.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class COUIInstallLoadProgress extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text;
    private int touchModeWidth;
    private int touchModeHeight;

    public COUIInstallLoadProgress(Context context) {
        this(context, null);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(CharSequence text) {
        this.text = text;
        invalidate();
    }

    public CharSequence getText() {
        return text;
    }

    /** Moves the bar to progress with an animation, as on its first update. */
    public void a(int progress) {
        setProgress(progress, true);
    }

    /** Sets the width of the area that takes touches; 0 leaves the view's own width. */
    public void setTouchModeWidth(int width) {
        touchModeWidth = width;
    }

    /** Sets the height of the area that takes touches; 0 leaves the view's own height. */
    public void setTouchModeHeight(int height) {
        touchModeHeight = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((touchModeWidth > 0 && event.getX() > touchModeWidth)
                || (touchModeHeight > 0 && event.getY() > touchModeHeight)) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text.toString(), getWidth() / 2f, y, textPaint);
        }
    }
}
