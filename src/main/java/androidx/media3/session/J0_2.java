/*
 * Wraps the stored e0.o_2 into a one-item S3.N_2 via S3.x_2.w and passes it with the controller to
 * session.m. Both selector values take the same path, and sequence is not read.
 */
package androidx.media3.session;

public final class J0_2 implements b1_2.e_2 {
    public final e0.o_2 b;
    public final int a;

    public J0_2(int kind, e0.o_2 item) {
        this.a = kind;
        this.b = item;
    }

    @Override
    public final Object f(k0_2 session, f0_2.d_2 controller, int sequence) {
        switch (this.a) {
            case 0:
            default:
                return session.m(controller, S3.x_2.w(this.b));
            case 1:
                return session.m(controller, S3.x_2.w(this.b));
        }
    }
}
