/*
 * Passes one stored int to r0 on the f1_2 given to accept.
 */
package androidx.media3.session;

public final class Q0_2 implements h0.k_2 {
    public final int a;

    public Q0_2(int value) {
        this.a = value;
    }

    @Override
    public final void accept(Object obj) {
        ((f1_2) obj).r0(this.a);
    }
}
