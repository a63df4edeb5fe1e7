// Stand-in for the COUI widget COUIMarqueeTextView (COUI UI library, not served): a text view
// whose text is drawn shifted by a scroll offset that its marquee animation moves on.
package com.coui.appcompat.tips;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class COUIMarqueeTextView extends AppCompatTextView {
    /** How far the text moves on one animation frame, in pixels. */
    public float d = 1.0f;
    /** The current horizontal offset of the text, in pixels. */
    public float e;

    public COUIMarqueeTextView(Context context) {
        super(context);
    }

    public COUIMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(e, 0.0f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
