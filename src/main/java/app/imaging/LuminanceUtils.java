/*
 * Computes mean relative luminance over a bitmap, either over every pixel or over a band of rows
 * starting at the top. The band version reports "dark" when the mean is below 0.3. Each pixel goes
 * through ColorUtils.calculateLuminance, which yields a value from 0 (black) to 1 (white), and the
 * total is divided by the pixel count. Both paths log at debug level: the full-bitmap path builds
 * its message only after checking that debug logging is on, while the band path hands over a
 * LuminanceLogSupplier for lazy formatting.
 */
package app.imaging;

import android.graphics.Bitmap;

import com.oplus.melody.alive.component.clicktakephoto.DataMapper;
import com.oplus.melody.common.util.LogUtil2;

import androidx.core.graphics.ColorUtils;

import java.util.Locale;

public final class LuminanceUtils {

    public static double calculateAverageLuminance(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        // Stride equals width, so the rows are packed back to back in the array starting at index
        // 0.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        double totalLuminance = 0.0d;
        for (int index = 0; index < pixelCount; index++) {
            totalLuminance += ColorUtils.calculateLuminance(pixels[index]);
        }
        // A bitmap with zero pixels gives 0.0 / 0, which is NaN.
        double averageLuminance = totalLuminance / pixelCount;
        if (LogUtil2.isDebugEnabled()) {
            LogUtil2.debug("LuminanceUtils",
                    DataMapper.buildIntMessage(width, height, "width:", " height:", " pixSize:").append(pixelCount)
                    .append(" allLuminance:")
                    .append(String.format(Locale.getDefault(), "%.8f", Double.valueOf(totalLuminance)))
                    .append(" aveLuminance:")
                    .append(String.format(Locale.getDefault(), "%.8f", Double.valueOf(averageLuminance))).toString());
        }
        return averageLuminance;
    }

    public static boolean isTopRegionDark(int topHeight, Bitmap bitmap) {
        double luminance;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The accepted band height runs from 1 to the bitmap height inclusive. Zero, negative or
        // oversized values are logged as a warning, and the check then uses the whole image
        // instead.
        if (topHeight <= 0 || topHeight > height) {
            // Fall back to the whole bitmap when the requested region is out of range.
            LogUtil2.warn("LuminanceUtils", "calculateTopRegionLuminance: invalid topHeight=" + topHeight + ", bitmap height=" + height);
            luminance = calculateAverageLuminance(bitmap);
        } else {
            int pixelCount = width * topHeight;
            int[] pixels = new int[pixelCount];
            // Reads only rows 0 to topHeight - 1, packed with stride width.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, topHeight);
            double totalLuminance = 0.0d;
            for (int index = 0; index < pixelCount; index++) {
                totalLuminance += ColorUtils.calculateLuminance(pixels[index]);
            }
            luminance = totalLuminance / pixelCount;
            LogUtil2.debugLazy("LuminanceUtils", new LuminanceLogSupplier(width, topHeight, pixels, luminance));
        }

        // Example: a mean of 0.25 returns true and a mean of 0.35 returns false. A NaN mean
        // compares false, so it is treated as not dark.
        return luminance < 0.3d;
    }
}
