package app.hearing3;

import android.text.TextPaint;

import androidx.fragment.app.i_2;

import app.span.ClickableLinkSpan;

/**
 * Link span drawn in a fixed color with no underline. Nothing else from the paint is changed here.
 */
public final class ColoredLinkSpanM extends ClickableLinkSpan {
    public final int color;

    public ColoredLinkSpanM(i_2 fragmentContext, int color) {
        super(fragmentContext);
        this.color = color;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(this.color);
        textPaint.setUnderlineText(false);
    }
}
