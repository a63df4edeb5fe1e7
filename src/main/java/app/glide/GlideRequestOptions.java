package app.glide;

import P1.f_2;
import P1.m_2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import Y1.l_2;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;

import h2.h_2;

/**
 * Overrides each chainable option of h_2 only to narrow the returned type to GlideRequestOptions.
 * Every cast throws ClassCastException if the base returns an object of another type.
 */
public final class GlideRequestOptions extends h_2 {
    @Override
    public final h2.a_2 C(P1.h_2 option, Object value) {
        return (GlideRequestOptions) super.C(option, value);
    }

    @Override
    public final h2.a_2 D(f_2 key) {
        return (GlideRequestOptions) super.D(key);
    }

    @Override
    public final h2.a_2 E(boolean enabled) {
        return (GlideRequestOptions) super.E(enabled);
    }

    @Override
    public final h2.a_2 F(Resources.Theme theme) {
        return (GlideRequestOptions) super.F(theme);
    }

    @Override
    public final h2.a_2 G(m_2 transformation) {
        // Goes through H with true rather than super.G, so a change to G in the base class does
        // not reach this path.
        return (GlideRequestOptions) H(transformation, true);
    }

    @Override
    @SafeVarargs
    public final h2.a_2 J(m_2... transformations) {
        return (GlideRequestOptions) super.J(transformations);
    }

    @Override
    public final h2.a_2 K() {
        return (GlideRequestOptions) super.K();
    }

    /**
     * Typed merge for callers holding a plain h_2. GlideRequestManager.u uses it to lift foreign
     * options into this type.
     */
    public final GlideRequestOptions applyOptions(h_2 options) {
        return (GlideRequestOptions) super.b(options);
    }

    @Override
    public final h2.a_2 b(h2.a_2 other) {
        return (GlideRequestOptions) super.b(other);
    }

    @Override
    public final h2.a_2 c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Copies through d_5 rather than Object.clone, so a clone is typed like every other
        // chained result.
        return (GlideRequestOptions) super.d_5();
    }

    @Override
    public final h2.a_2 d_5() {
        return (GlideRequestOptions) super.d_5();
    }

    @Override
    public final h2.a_2 e(Class cls) {
        return (GlideRequestOptions) super.e(cls);
    }

    @Override
    public final h2.a_2 f(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.f(strategy);
    }

    @Override
    public final h2.a_2 j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    public final h2.a_2 k(l_2 mode) {
        return (GlideRequestOptions) super.k(mode);
    }

    @Override
    public final h2.a_2 l(int id) {
        return (GlideRequestOptions) super.l(id);
    }

    @Override
    public final h2.a_2 m(ColorDrawable colorDrawable) {
        return (GlideRequestOptions) super.m(colorDrawable);
    }

    @Override
    public final h2.a_2 n(int id) {
        return (GlideRequestOptions) super.n(id);
    }

    @Override
    public final h2.a_2 q() {
        // Sets A on this instance and returns it directly, without going through the base method.
        this.A = true;
        return this;
    }

    @Override
    public final h2.a_2 r() {
        return (GlideRequestOptions) super.r();
    }

    @Override
    public final h2.a_2 s() {
        return (GlideRequestOptions) super.s();
    }

    @Override
    public final h2.a_2 t() {
        return (GlideRequestOptions) super.t();
    }

    @Override
    public final h2.a_2 v(int first, int second) {
        return (GlideRequestOptions) super.v(first, second);
    }

    @Override
    public final h2.a_2 w(int id) {
        return (GlideRequestOptions) super.w(id);
    }

    @Override
    public final h2.a_2 y(ColorDrawable colorDrawable) {
        return (GlideRequestOptions) super.y(colorDrawable);
    }

    @Override
    public final h2.a_2 z() {
        return (GlideRequestOptions) super.z();
    }
}
