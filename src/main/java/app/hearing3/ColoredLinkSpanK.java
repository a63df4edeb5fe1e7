/*
 * Link span that draws its text in the single color given at construction and without an
 * underline, while ClickableLinkSpan supplies the click handling.
 */
package app.hearing3;

import android.text.TextPaint;

import androidx.fragment.app.FragmentActivity;

import app.span.ClickableLinkSpan;

public final class ColoredLinkSpanK extends ClickableLinkSpan {
    public final int color;

    public ColoredLinkSpanK(FragmentActivity fragmentContext, int color) {
        super(fragmentContext);
        this.color = color;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(this.color);
        textPaint.setUnderlineText(false);
    }
}
