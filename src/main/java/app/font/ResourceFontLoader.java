package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;

/**
 * The text appearance of a style resource, read through the material library: its font is loaded
 * from the style and applied to a paint.
 */
public final class ResourceFontLoader extends TextAppearance {

    public ResourceFontLoader(Context context, int resourceId) {
        super(context, resourceId);
    }

    /** Sets [typeface] and the style's size and spacing on [paint]. */
    public void applyToPaint(Context context, TextPaint paint, Typeface typeface) {
        updateTextPaintMeasureState(context, paint, typeface);
    }
}
