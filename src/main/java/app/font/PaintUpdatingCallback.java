/*
 * Wraps another FontRetrievalCallback so that a loaded font is first applied to a TextPaint
 * through the ResourceFontLoader and then passed on, while failures are passed on unchanged.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class PaintUpdatingCallback extends FontRetrievalCallback {

    public final FontRetrievalCallback callback;
    public final Context context;
    public final TextPaint paint;
    public final ResourceFontLoader updater;

    public PaintUpdatingCallback(ResourceFontLoader updater, Context context, TextPaint paint, FontRetrievalCallback callback) {
        this.updater = updater;
        this.context = context;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        this.callback.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean intermediate) {
        // The paint is updated before forwarding, so the wrapped callback already sees the new
        // typeface on it.
        this.updater.applyToPaint(this.context, this.paint, typeface);
        this.callback.onFontRetrieved(typeface, intermediate);
    }
}
