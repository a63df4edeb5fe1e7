package app.res;

/**
 * Attribute arrays read with obtainStyledAttributes.
 */
public final class Styleable {
    /** The text size of a text appearance. */
    public static final int[] TEXT_SIZE_ATTRS = {android.R.attr.textSize};

    private Styleable() {
    }
}
