package androidx.media3.session;

public final class P0_2 implements h0.k_2 {
    public final int a;
    public final int b;

    public P0_2(int first, int second) {
        this.a = first;
        this.b = second;
    }

    @Override
    public final void accept(Object obj) {
        ((f1_2) obj).I(this.a, this.b);
    }
}
