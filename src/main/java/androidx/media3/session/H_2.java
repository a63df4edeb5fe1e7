/*
 * Holds an int selector and a boolean. invoke hands the boolean to the listener's A under every
 * selector. accept sends it to G on an f1_2 for selector 0 or any unknown value.
 */
package androidx.media3.session;

public final class H_2 implements h0.q_2.a_2, h0.k_2 {
    public final int a;
    public final boolean b;

    public H_2(int kind, boolean value) {
        this.a = kind;
        this.b = value;
    }

    @Override
    public final void invoke(Object obj) {
        boolean value = this.b;
        int kind = this.a;
        e0.x_2.c_2 listener = (e0.x_2.c_2) obj;
        switch (kind) {
            case 0:
            default:
                listener.A(value);
                return;
            case 1:
                listener.A(value);
                return;
        }
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.a;
        boolean value = this.b;
        f1_2 target = (f1_2) obj;
        switch (kind) {
            case 0:
            default:
                target.G(value);
                return;
            // Selector 1 calls u0 on the target before handing the boolean to j0 on target.a, the
            // same order N0_2 keeps before b0.
            case 1:
                target.u0();
                target.a.j0(value);
                return;
        }
    }
}
