/*
 * Formats floats through the DecimalFormat held in formatter, which must be assigned before format
 * runs; precision is not read here.
 */
package app.format2;

import java.text.DecimalFormat;

public final class FloatFormatter extends ValueFormatter {
    public int precision;
    public DecimalFormat formatter;

    @Override
    public final String format(float value) {
        return this.formatter.format(value);
    }
}
