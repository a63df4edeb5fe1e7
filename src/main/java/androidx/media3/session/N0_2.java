/*
 * Passes three stored ints, in constructor order, to b0 on the f1_2's field a.
 */
package androidx.media3.session;

public final class N0_2 implements h0.k_2 {
    public final int a;
    public final int b;
    public final int c;

    public N0_2(int first, int second, int third) {
        this.a = first;
        this.b = second;
        this.c = third;
    }

    @Override
    public final void accept(Object obj) {
        int first = this.a;
        int second = this.b;
        int third = this.c;
        f1_2 target = (f1_2) obj;
        // u0 runs on the target before the call reaches target.a, the same order H_2 keeps before
        // j0.
        target.u0();
        target.a.b0(first, second, third);
    }
}
