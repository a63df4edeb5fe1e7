// Stand-in for the COUI widget COUIInstallLoadProgress (COUI UI library, not served): a button-shaped bar, filled as far as its progress, with its label inside.
package com.coui.appcompat.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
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
        // The bar takes a button's height and fills it, so the label sits inside the bar, not across a thin line.
        float density = context.getResources().getDisplayMetrics().density;
        setMinHeight((int) (40 * density));
        setMaxHeight((int) (40 * density));
        GradientDrawable track = new GradientDrawable();
        track.setCornerRadius(20 * density);
        track.setColor(0xFFE4E4E8);
        GradientDrawable fill = new GradientDrawable();
        fill.setCornerRadius(20 * density);
        fill.setColor(0xFFA8C7FA);
        LayerDrawable bar = new LayerDrawable(new Drawable[]{track, new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL)});
        bar.setId(0, android.R.id.background);
        bar.setId(1, android.R.id.progress);
        setProgressDrawable(bar);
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
