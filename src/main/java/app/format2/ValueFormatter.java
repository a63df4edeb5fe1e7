package app.format2;

/**
 * Turns an axis value into its label text.
 */
public abstract class ValueFormatter {
    public abstract String format(float value);
}
