/*
 * Contract for font loading results: a loaded typeface with an intermediate flag, or a failure
 * reason.
 */
package app.font;

import android.graphics.Typeface;

public abstract class FontRetrievalCallback {
    public abstract void onFontRetrievalFailed(int reason);

    public abstract void onFontRetrieved(Typeface typeface, boolean intermediate);
}
