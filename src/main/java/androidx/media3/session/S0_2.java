/*
 * Holds one S3.N_2 list. f hands it with the controller to session.m, and invoke passes it to E on
 * a listener.
 */
package androidx.media3.session;

public final class S0_2 implements b1_2.e_2, h0.q_2.a_2 {
    public final S3.N_2 a;

    public S0_2(S3.N_2 items) {
        this.a = items;
    }

    @Override
    public final Object f(k0_2 session, f0_2.d_2 controller, int sequence) {
        return session.m(controller, this.a);
    }

    @Override
    public final void invoke(Object obj) {
        ((e0.x_2.c_2) obj).E(this.a);
    }
}
