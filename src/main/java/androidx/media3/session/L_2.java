/*
 * Listener event that reads the current state in b.a at invoke time: selector 0 reports r and s to
 * J, selector 1 reports m to q, and any other value reports h to onRepeatModeChanged.
 */
package androidx.media3.session;

public final class L_2 implements h0.q_2.a_2 {
    public final MediaControllerImplLegacy.c_2 b;
    public final int a;

    @Override
    public final void invoke(Object obj) {
        int kind = this.a;
        MediaControllerImplLegacy.c_2 controllerState = b;
        e0.x_2.c_2 listener = (e0.x_2.c_2) obj;
        switch (kind) {
            case 0:
                e1_2 state = controllerState.a;
                listener.J(state.r, state.s);
                return;
            case 1:
                listener.q(controllerState.a.m);
                return;
            default:
                listener.onRepeatModeChanged(controllerState.a.h);
                return;
        }
    }

    public L_2(MediaControllerImplLegacy.c_2 controllerState, int kind) {
        this.a = kind;
        this.b = controllerState;
    }
}
