/*
 * Applies the retrieved typeface through a TypefaceApplier, or the fallback typeface given to the
 * constructor when retrieval fails. Setting cancelled stops both paths.
 */
package app.font;

import android.graphics.Typeface;

public final class TypefaceCallback extends FontRetrievalCallback {

    public final TypefaceApplier applier;
    public final Typeface typeface;
    /**
     * Checked on each callback; once it is true, no typeface is applied.
     */
    public boolean cancelled;

    public interface TypefaceApplier {
        void apply(Typeface typeface);
    }

    public TypefaceCallback(TypefaceApplier applier, Typeface typeface) {
        this.typeface = typeface;
        this.applier = applier;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        if (!this.cancelled) {
            this.applier.apply(this.typeface);
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean inline) {
        if (!this.cancelled) {
            this.applier.apply(typeface);
        }
    }
}
