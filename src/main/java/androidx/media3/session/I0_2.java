/*
 * When d runs, resolves the stored index through the stored b1_2's e using the controller and
 * target, then passes the result and the stored position to target.z.
 */
package androidx.media3.session;

public final class I0_2 implements b1_2.b_2 {
    public final int b;
    public final b1_2 a;
    public final long c;

    public I0_2(b1_2 sessionStub, int index, long positionMs) {
        this.a = sessionStub;
        this.b = index;
        this.c = positionMs;
    }

    @Override
    public final void d(f1_2 target, f0_2.d_2 controller) {
        target.z(this.a.e(controller, target, this.b), this.c);
    }
}
