/*
 * Calls session.t with a list built from c: selector 0 wraps a single e0.o_2 into a one-item
 * S3.N_2, and any other selector casts c to S3.N_2 directly.
 */
package androidx.media3.session;

public final class M0_2 implements b1_2.e_2 {
    public final int a;
    public final boolean b;
    public final Object c;

    public M0_2(Object value, boolean useDefault, int kind) {
        this.a = kind;
        this.c = value;
        this.b = useDefault;
    }

    @Override
    public final Object f(k0_2 session, f0_2.d_2 controller, int sequence) {
        switch (this.a) {
            case 0:
                e0.o_2 mediaItem = (e0.o_2) this.c;
                S3.N_2 items = S3.x_2.w(mediaItem);
                boolean useDefault = this.b;
                return session.t(controller, items, useDefault ? -1 : session.t.W(), useDefault ? -9223372036854775807L : session.t.Y());
            default:
                boolean keepDefault = this.b;
                // A true flag gives index -1 with the position set to one above Long.MIN_VALUE. A
                // false flag reads both from W and Y on session.t.
                int startIndex = keepDefault ? -1 : session.t.W();
                long startPositionMs = keepDefault ? -9223372036854775807L : session.t.Y();
                Object value = this.c;
                return session.t(controller, (S3.N_2) value, startIndex, startPositionMs);
        }
    }
}
