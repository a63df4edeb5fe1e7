/*
 * Listener event that reports one value at invoke time: c of the held state goes to p0, or y, v or
 * i of its field a go to w, v0 or A, by selector.
 */
package androidx.media3.session;

public final class M_2 implements h0.q_2.a_2 {
    public final MediaControllerImplLegacy.c_2 b;
    public final int a;

    @Override
    public final void invoke(Object obj) {
        int kind = this.a;
        MediaControllerImplLegacy.c_2 controllerState = b;
        e0.x_2.c_2 listener = (e0.x_2.c_2) obj;
        switch (kind) {
            case 0:
                listener.p0(controllerState.c);
                return;
            case 1:
                listener.w(controllerState.a.y);
                return;
            case 2:
                listener.v0(controllerState.a.v);
                return;
            default:
                listener.A(controllerState.a.i);
                return;
        }
    }

    public M_2(MediaControllerImplLegacy.c_2 controllerState, int kind) {
        this.a = kind;
        this.b = controllerState;
    }
}
