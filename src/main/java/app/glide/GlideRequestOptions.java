/*
 * Lets option chains stay typed as GlideRequestOptions after any call, so they can be passed
 * straight back to GlideRequestManager. Each override delegates to the matching RequestOptions
 * method and casts its result. The class adds one method of its own, applyOptions, which merges a
 * plain RequestOptions into this instance and returns it typed.
 */
package app.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Overrides each chainable option of RequestOptions only to narrow the returned type to GlideRequestOptions.
 * Every cast throws ClassCastException if the base returns an object of another type.
 */
public final class GlideRequestOptions extends RequestOptions {
    @Override
    public final GlideRequestOptions set(Option option, Object value) {
        // Stores a single Glide option value. The result stays chainable as this type.
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public final GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public final GlideRequestOptions skipMemoryCache(boolean enabled) {
        return (GlideRequestOptions) super.skipMemoryCache(enabled);
    }

    @Override
    public final GlideRequestOptions theme(Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @Override
    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        // Single Bitmap transformation. The varargs overload below handles several at once.
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    public final GlideRequestOptions transform(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transform(transformations);
    }

    @Override
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    /**
     * Typed merge for callers holding a plain RequestOptions. GlideRequestManager.setRequestOptions
     * uses it to lift foreign options into this type.
     */
    public final GlideRequestOptions applyOptions(RequestOptions options) {
        // Calls the base apply directly, with the same merge behaviour as the overload below.
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public final GlideRequestOptions apply(BaseRequestOptions<?> other) {
        // Accepts any BaseRequestOptions, while applyOptions takes only a RequestOptions.
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public final GlideRequestOptions autoClone() {
        // Narrows the base autoClone result to this type.
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public final GlideRequestOptions clone() {
        // Object cloning keeps the runtime class, so the copy is again a GlideRequestOptions and
        // the cast holds.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions decode(Class cls) {
        return (GlideRequestOptions) super.decode(cls);
    }

    @Override
    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    public final GlideRequestOptions downsample(DownsampleStrategy mode) {
        return (GlideRequestOptions) super.downsample(mode);
    }

    @Override
    public final GlideRequestOptions error(int id) {
        // Error image given as a resource id. The next overload takes a Drawable.
        return (GlideRequestOptions) super.error(id);
    }

    @Override
    public final GlideRequestOptions error(Drawable colorDrawable) {
        return (GlideRequestOptions) super.error(colorDrawable);
    }

    @Override
    public final GlideRequestOptions fallback(int id) {
        return (GlideRequestOptions) super.fallback(id);
    }

    @Override
    public final GlideRequestOptions lock() {
        // Narrows the result of the base lock to this type so the chain can continue.
        return (GlideRequestOptions) super.lock();
    }

    @Override
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public final GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public final GlideRequestOptions override(int first, int second) {
        // Passes the target width (first) and height (second) to the base override.
        return (GlideRequestOptions) super.override(first, second);
    }

    @Override
    public final GlideRequestOptions placeholder(int id) {
        return (GlideRequestOptions) super.placeholder(id);
    }

    @Override
    public final GlideRequestOptions placeholder(Drawable colorDrawable) {
        return (GlideRequestOptions) super.placeholder(colorDrawable);
    }

    @Override
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }
}
