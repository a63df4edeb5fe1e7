package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.RequestManagerTreeNode;

import h2.h_2;

import java.io.File;

public final class GlideRequestManager extends RequestManager {
    @Override
    public final RequestBuilder c(Class cls) {
        // Every builder this manager creates is a GlideRequestBuilder. The casts below hold only
        // while the base methods build through c.
        return new GlideRequestBuilder(this.a, this, cls, this.b);
    }

    @Override
    public final RequestBuilder d() {
        return (GlideRequestBuilder) super.d();
    }

    @Override
    public final RequestBuilder g() {
        return (GlideRequestBuilder) c(Drawable.class);
    }

    @Override
    public final RequestBuilder o(Uri uri) {
        return (GlideRequestBuilder) super.o(uri);
    }

    @Override
    public final RequestBuilder p(File file) {
        return (GlideRequestBuilder) super.p(file);
    }

    @Override
    public final RequestBuilder q(Integer num) {
        return (GlideRequestBuilder) super.q(num);
    }

    @Override
    public final RequestBuilder r(String str) {
        return (GlideRequestBuilder) super.r(str);
    }

    // Wraps foreign options so that only GlideRequestOptions reach the base class.
    @Override
    public final void u(h_2 options) {
        if (options instanceof GlideRequestOptions) {
            super.u(options);
        } else {
            // A null argument fails the instanceof test, so it is also passed to applyOptions.
            super.u(new GlideRequestOptions().applyOptions(options));
        }
    }

    public GlideRequestManager(Glide glide, e2.d_2 lifecycle, RequestManagerTreeNode node, Context context) {
        super(glide, lifecycle, node, context);
    }
}
