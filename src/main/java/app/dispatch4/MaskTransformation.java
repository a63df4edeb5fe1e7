/*
 * A Glide bitmap transformation that draws the source image, unscaled, at the top-left of a pooled
 * ARGB_8888 bitmap of the requested size. It then paints each listed drawable resource over the
 * image, stretched to the full bounds. Drawables are painted in array order, so later ids sit on
 * top.
 */
package app.dispatch4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.oplus.melody.common.util.AppContext;

import app.utils.CommonUtils;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import java.util.Arrays;

public final class MaskTransformation extends BitmapTransformation {
    public final int[] resIds;

    public MaskTransformation(int... iArr) {
        this.resIds = iArr;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // The cache key includes the resource id list, so transformations with different ids or a
        // different order get separate disk cache entries.
        messageDigest.update(("com.oplus.melody.ui.helper.MaskTransformation" + Arrays.toString(this.resIds)).getBytes(Key.CHARSET));
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int width, int height) {
        Bitmap bitmapContinueLoading = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapContinueLoading);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        for (int i : this.resIds) {
            Drawable resourceDrawable = CommonUtils.getDrawable(AppContext.application, i);
            // An id whose drawable cannot be loaded is skipped, and the transform continues.
            if (resourceDrawable != null) {
                resourceDrawable.setBounds(0, 0, width, height);
                resourceDrawable.draw(canvas);
            }
        }
        canvas.setBitmap(null);
        return bitmapContinueLoading;
    }
}
