/*
 * A deferred debug message for the top-region luminance check, so the string is built only when a
 * logger calls get.
 */
package app.imaging;

import java.util.Locale;
import java.util.function.Supplier;

/**
 * Holds the width, band height, pixel buffer and average luminance; get reads only the buffer's
 * length.
 */
public final class LuminanceLogSupplier implements Supplier {

    public final double averageLuminance;
    public final int topHeight;
    public final int width;
    public final int[] pixels;

    public LuminanceLogSupplier(int width, int topHeight, int[] pixels, double averageLuminance) {
        this.width = width;
        this.topHeight = topHeight;
        this.pixels = pixels;
        this.averageLuminance = averageLuminance;
    }

    @Override
    public final Object get() {
        StringBuilder builder = new StringBuilder();
        builder.append("calculateTopRegionLuminance: width=");
        builder.append(this.width);
        builder.append(" topHeight=");
        builder.append(this.topHeight);
        builder.append(" pixSize=");
        builder.append(this.pixels.length);
        builder.append(" aveLuminance=");
        // Eight decimals in the device's default locale, so the decimal separator can differ
        // between devices.
        builder.append(String.format(Locale.getDefault(), "%.8f", Double.valueOf(this.averageLuminance)));
        return builder.toString();
    }
}
