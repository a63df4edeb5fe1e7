package androidx.media3.session;

/**
 * The same flag goes to s0 on a target or to V on a listener.
 */
public final class T0_2 implements h0.k_2, h0.q_2.a_2 {
    public final boolean a;

    public T0_2(boolean enabled) {
        this.a = enabled;
    }

    @Override
    public final void accept(Object obj) {
        ((f1_2) obj).s0(this.a);
    }

    @Override
    public final void invoke(Object obj) {
        ((e0.x_2.c_2) obj).V(this.a);
    }
}
