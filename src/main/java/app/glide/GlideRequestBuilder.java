/*
 * Subclasses Glide's RequestBuilder so that chained calls keep the GlideRequestBuilder type. Each
 * override calls the base method and casts its result. A chain such as
 * load(uri).centerCrop().placeholder(id) can then stay typed without casts at the call site.
 * Builders are created by GlideRequestManager.as with the manager's Glide instance and context.
 * The no-argument constructor cannot produce an instance.
 */
package app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * TranscodeType is the type the request finally delivers, for example Drawable or Bitmap, fixed by
 * the class passed to the constructor.
 */
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    @Override
    public final GlideRequestBuilder<TranscodeType> set(Option option, Object value) {
        // Like every override here, this throws ClassCastException if the base method returns an
        // object that is not a GlideRequestBuilder.
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> signature(Key key) {
        return (GlideRequestBuilder) super.signature(key);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean enabled) {
        return (GlideRequestBuilder) super.skipMemoryCache(enabled);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> theme(Resources.Theme theme) {
        return (GlideRequestBuilder) super.theme(theme);
    }

    /**
     * Takes only a Bitmap transformation, which is the shape the base method accepts.
     */
    @Override
    public final GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder) super.centerCrop();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> addListener(RequestListener value) {
        return (GlideRequestBuilder) super.addListener(value);
    }

    /**
     * The load overloads differ only in the model type passed to the base builder. Each returns
     * the narrowed builder for further chaining.
     */
    @Override
    public final GlideRequestBuilder<TranscodeType> load(Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> load(File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> load(Integer num) {
        return (GlideRequestBuilder) super.load(num);
    }

    /**
     * Catch-all overload for models that match none of the typed load methods.
     */
    @Override
    public final GlideRequestBuilder<TranscodeType> load(Object obj) {
        return (GlideRequestBuilder) super.load(obj);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> load(String str) {
        return (GlideRequestBuilder) super.load(str);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> transition(TransitionOptions value) {
        return (GlideRequestBuilder) super.transition(value);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> other) {
        // Merges the given options into this builder's options and keeps the builder type for
        // chaining.
        return (GlideRequestBuilder) super.apply(other);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> clone() {
        // Object cloning keeps the runtime class, so a copy of a GlideRequestBuilder is again one
        // and the cast holds.
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> decode(Class cls) {
        return (GlideRequestBuilder) super.decode(cls);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> dontTransform() {
        return (GlideRequestBuilder) super.dontTransform();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy mode) {
        return (GlideRequestBuilder) super.downsample(mode);
    }

    /**
     * Error image given as a resource id. The next overload takes a ready Drawable instead.
     */
    @Override
    public final GlideRequestBuilder<TranscodeType> error(int id) {
        return (GlideRequestBuilder) super.error(id);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> error(Drawable colorDrawable) {
        return (GlideRequestBuilder) super.error(colorDrawable);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> fallback(int id) {
        return (GlideRequestBuilder) super.fallback(id);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> lock() {
        // After lock, the options are meant to stay as they are. Further option calls follow the
        // base class's rules for locked options.
        return (GlideRequestBuilder) super.lock();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> override(int first, int second) {
        // Passes the target width (first) and height (second) on to the base override.
        return (GlideRequestBuilder) super.override(first, second);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> placeholder(int id) {
        return (GlideRequestBuilder) super.placeholder(id);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> placeholder(Drawable colorDrawable) {
        return (GlideRequestBuilder) super.placeholder(colorDrawable);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder) super.fitCenter();
    }

    // Not meant to be used; construction always fails.
    public GlideRequestBuilder() {
        super(null, null, null, null);
        // throw null raises NullPointerException, so no object escapes this constructor even
        // though the base constructor ran with nulls.
        throw null;
    }

    /**
     * The working constructor, used by GlideRequestManager.as with the manager's own Glide
     * instance and context.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> cls, Context context) {
        super(glide, requestManager, cls, context);
    }
}
