/*
 * Decodes an image file at reduced resolution in two passes: a bounds-only pass reads the
 * dimensions, then a full decode uses a power-of-two sample size picked so the sampled pixel count
 * fits maxSize.
 */
package app.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDecoder {
    public static Bitmap decodeSampledBitmap(long maxSize, String createBitPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(createBitPath, options);
        long width = options.outWidth;
        long height = options.outHeight;
        int createDepth = 1;
        // Grow the sample size until the sampled pixel count fits within maxSize.
        while (width / createDepth * (height / createDepth) > maxSize) {
            createDepth *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = createDepth;
        return BitmapFactory.decodeFile(createBitPath, options);
    }
}
