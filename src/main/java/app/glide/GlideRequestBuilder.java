package app.glide;

import P1.f_2;
import P1.h_2;
import P1.m_2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import Y1.l_2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import h2.g_2;

import java.io.File;

/**
 * Narrows every chainable call of RequestBuilder to GlideRequestBuilder so that calls chain
 * without casts. Each cast throws ClassCastException if the base returns another type.
 */
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    @Override
    public final h2.a_2 C(h_2 option, Object value) {
        return (GlideRequestBuilder) super.C(option, value);
    }

    @Override
    public final h2.a_2 D(f_2 key) {
        return (GlideRequestBuilder) super.D(key);
    }

    @Override
    public final h2.a_2 E(boolean enabled) {
        // The enabled argument is not forwarded; the base always receives true.
        return (GlideRequestBuilder) super.E(true);
    }

    @Override
    public final h2.a_2 F(Resources.Theme theme) {
        return (GlideRequestBuilder) super.F(theme);
    }

    @Override
    public final h2.a_2 G(m_2 transformation) {
        // Goes through H with true rather than super.G, as GlideRequestOptions does.
        return (GlideRequestBuilder) H(transformation, true);
    }

    @Override
    public final h2.a_2 K() {
        return (GlideRequestBuilder) super.K();
    }

    @Override
    public final RequestBuilder L(g_2 value) {
        return (GlideRequestBuilder) super.L(value);
    }

    @Override
    public final RequestBuilder M_3(h2.a_2 other) {
        return (GlideRequestBuilder) super.M_3(other);
    }

    @Override
    public final RequestBuilder P_4() {
        return (GlideRequestBuilder) super.P_4();
    }

    @Override
    public final RequestBuilder U(Uri uri) {
        return (GlideRequestBuilder) super.U(uri);
    }

    @Override
    public final RequestBuilder V(File file) {
        // File, Object and String models go straight to Z. Uri, Integer and d_2 models use the
        // base overloads instead.
        return (GlideRequestBuilder) Z(file);
    }

    @Override
    public final RequestBuilder W(Integer num) {
        return (GlideRequestBuilder) super.W(num);
    }

    @Override
    public final RequestBuilder X(Object obj) {
        return (GlideRequestBuilder) Z(obj);
    }

    @Override
    public final RequestBuilder Y(String str) {
        return (GlideRequestBuilder) Z(str);
    }

    @Override
    public final RequestBuilder a0(a2.d_2 value) {
        return (GlideRequestBuilder) super.a0(value);
    }

    @Override
    public final h2.a_2 b(h2.a_2 other) {
        // The generic merge b is routed to M_3, so both entry points share one implementation.
        return (GlideRequestBuilder) super.M_3(other);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // clone and d_5 both copy through P_4, so a copy keeps this type.
        return (GlideRequestBuilder) super.P_4();
    }

    @Override
    public final h2.a_2 d_5() {
        return (GlideRequestBuilder) super.P_4();
    }

    @Override
    public final h2.a_2 e(Class cls) {
        return (GlideRequestBuilder) super.e(cls);
    }

    @Override
    public final h2.a_2 f(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.f(strategy);
    }

    @Override
    public final h2.a_2 h() {
        return (GlideRequestBuilder) super.h();
    }

    @Override
    public final h2.a_2 j() {
        return (GlideRequestBuilder) super.j();
    }

    @Override
    public final h2.a_2 k(l_2 mode) {
        return (GlideRequestBuilder) super.k(mode);
    }

    @Override
    public final h2.a_2 l(int id) {
        return (GlideRequestBuilder) super.l(id);
    }

    @Override
    public final h2.a_2 m(ColorDrawable colorDrawable) {
        return (GlideRequestBuilder) super.m(colorDrawable);
    }

    @Override
    public final h2.a_2 n(int id) {
        return (GlideRequestBuilder) super.n(id);
    }

    @Override
    public final h2.a_2 q() {
        // Sets A on this instance and returns it directly instead of a copy.
        this.A = true;
        return this;
    }

    @Override
    public final h2.a_2 r() {
        return (GlideRequestBuilder) super.r();
    }

    @Override
    public final h2.a_2 s() {
        return (GlideRequestBuilder) super.s();
    }

    @Override
    public final h2.a_2 t() {
        return (GlideRequestBuilder) super.t();
    }

    @Override
    public final h2.a_2 v(int first, int second) {
        return (GlideRequestBuilder) super.v(first, second);
    }

    @Override
    public final h2.a_2 w(int id) {
        return (GlideRequestBuilder) super.w(id);
    }

    @Override
    public final h2.a_2 y(ColorDrawable colorDrawable) {
        return (GlideRequestBuilder) super.y(colorDrawable);
    }

    @Override
    public final h2.a_2 z() {
        return (GlideRequestBuilder) super.z();
    }

    // Not meant to be used; construction always fails.
    public GlideRequestBuilder() {
        super(null, null, null, null);
        throw null;
    }

    /**
     * This is the constructor GlideRequestManager.c uses for every typed request.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> cls, Context context) {
        super(glide, requestManager, cls, context);
    }
}
