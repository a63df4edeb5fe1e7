/*
 * Extends Glide's RequestManager so the builders and options it hands out carry this package's
 * narrowed types. Every load and as variant ends in a GlideRequestBuilder. Options set on the
 * manager are stored as GlideRequestOptions, wrapping any plain RequestOptions first.
 */
package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public final class GlideRequestManager extends RequestManager {
    @Override
    public final RequestBuilder as(Class cls) {
        // Every builder this manager creates is a GlideRequestBuilder. The casts below hold only
        // while the base methods build through as.
        return new GlideRequestBuilder(this.glide, this, cls, this.context);
    }

    @Override
    public final RequestBuilder asBitmap() {
        // Goes through the base asBitmap, so the cast depends on that method building through as.
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public final RequestBuilder asDrawable() {
        // Calls as directly, so the result is always a GlideRequestBuilder.
        return (GlideRequestBuilder) as(Drawable.class);
    }

    @Override
    public final RequestBuilder load(Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override
    public final RequestBuilder load(File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    @Override
    public final RequestBuilder load(Integer num) {
        return (GlideRequestBuilder) super.load(num);
    }

    @Override
    public final RequestBuilder load(String str) {
        return (GlideRequestBuilder) super.load(str);
    }

    // Wraps foreign options so that only GlideRequestOptions reach the base class.
    @Override
    public final void setRequestOptions(RequestOptions options) {
        // Options already of this type are stored as given. Any other RequestOptions is merged
        // into a new GlideRequestOptions via applyOptions.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideRequestOptions().applyOptions(options));
        }
    }

    /**
     * Passes the Glide instance, lifecycle, tree node and context unchanged to the base manager.
     */
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode node, Context context) {
        super(glide, lifecycle, node, context);
    }
}
