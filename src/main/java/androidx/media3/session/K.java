package androidx.media3.session;

public final class K implements h0.q_2.a_2 {
    public final MediaControllerImplLegacy.c_2 b;
    public final int a;

    @Override
    public final void invoke(Object obj) {
        int kind = this.a;
        MediaControllerImplLegacy.c_2 controllerState = b;
        e0.x_2.c_2 listener = (e0.x_2.c_2) obj;
        // Fields are read from b.a when invoke runs, not at construction, so each listener sees
        // the state as it stands at dispatch.
        switch (kind) {
            case 0:
                listener.k0(controllerState.a.q);
                return;
            case 1:
                e1_2 state = controllerState.a;
                listener.p(state.j, state.k);
                return;
            case 2:
                e1_2 state2 = controllerState.a;
                listener.r(4, state2.t);
                return;
            case 3:
                listener.Z(b.a.g);
                return;
            default:
                listener.I(b.a.o);
                return;
        }
    }

    public K(MediaControllerImplLegacy.c_2 controllerState, int kind) {
        this.a = kind;
        this.b = controllerState;
    }
}
