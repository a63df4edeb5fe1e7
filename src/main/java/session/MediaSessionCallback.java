/*
 * One class implements five callback interfaces, and the owner each instance is built with decides
 * which of its methods can be used, because each method casts owner to its own type and uses index
 * alongside it. onResult forwards a router result to CollectLogsItem for type 0 and to
 * HighAudioItem otherwise, while a, c, h and l ignore type and cast owner to J_2, b1_2, N_2 and
 * w0_2. A mismatched owner throws ClassCastException at that cast.
 */
package session;

import S3.N_2;
import S3.x_2;

import android.os.Looper;
import android.os.RemoteException;

import androidx.media3.session.IMediaSession;
import androidx.media3.session.J_2;
import androidx.media3.session.T_2;
import androidx.media3.session.b1_2;
import androidx.media3.session.f0_2;
import androidx.media3.session.f1_2;
import androidx.media3.session.m_2;
import androidx.media3.session.w0_2;

import app.bluetooth7.GoldHearingRouter;
import app.hearing2.MultiActionRunnable;

import com.google.common.util.concurrent.k_2;
import com.google.common.util.concurrent.r_2;
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem;
import com.oplus.melody.ui.component.detail.highaudio.HighAudioItem;

import app.util.a_2;

import java.util.List;

public final class MediaSessionCallback
implements GoldHearingRouter.ResultCallback,
J_2.c_2,
T_2.a_2,
w0_2.f_2,
b1_2.c_2 {
    public final int type;
    public final int index;
    public final Object owner;
    
    @Override
    public final void a(IMediaSession iMediaSession, int seq) throws RemoteException {
        // In this media3 call, index is passed as the repeat mode, next to the sequence number and
        // the owner's c field.
        iMediaSession.setRepeatMode(((J_2) owner).c, seq, index);
    }


    @Override
    public final void onResult(boolean result) {
        switch (type) {
            case 0: {
                CollectLogsItem.handleIndexedResult((CollectLogsItem) owner, index, result);
                break;
            }
            default: {
                HighAudioItem.handleIndexedResult((HighAudioItem) owner, index, result);
                break;
            }
        }
    }


    @Override
    public final void c(f1_2 target, f0_2.d_2 connectionRequest, List list) {
        target.O(((b1_2) owner).e(connectionRequest, target, index), list);
    }

    
    @Override
    public final void h(J_2 controller) {
        if (!controller.r()) {
            return;
        }
        // Both old values are read before the assignments below, so the recomputed s can be
        // compared with the one it replaces.
        N_2 previousState = controller.s;
        N_2 previousPendingState = controller.t;
        N_2 newState = (N_2) owner;
        controller.q = x_2.s(newState);
        // s is assigned inside the argument list, and its new value then feeds J_2.Q to compute t,
        // so s must be updated before t.
        controller.t = J_2.Q(controller.s = J_2.R(controller.r, newState, controller.u, controller.x, controller.F), newState, controller.F, controller.u, controller.x);
        boolean unchanged = controller.s.equals(previousState);
        controller.t.equals(previousPendingState);
        m_2 session = controller.H();
        // getClass() is called only for its side effect: a null session here, or a null
        // sessionState at the later call, throws NullPointerException at that point.
        session.getClass();
        a_2.g(Looper.myLooper() == session.e.getLooper());
        m_2.a_2 sessionState = session.d;
        sessionState.getClass();
        r_2 future = m_2.a_2.N();
        // sessionState.L() runs only when s changed, while the future is created and given the
        // runnable either way.
        if (!unchanged) {
            sessionState.L();
        }
        future.c(new MultiActionRunnable(controller, future, index, 1), k_2.INSTANCE);
    }
    
    @Override
    public final void l(f0_2.d_2 connectionRequest) {
        w0_2 stub = (w0_2)owner;
        stub.f.t.s0(androidx.media3.session.j.u(index));
    }

    public MediaSessionCallback(Object owner, int index, final int type) {
        this.type = type;
        this.owner = owner;
        this.index = index;
    }

    /**
     * Fixes type at 2 and stores an N_2 state as owner, which fits h; onResult would treat type 2
     * like any non-zero type and cast the state to HighAudioItem.
     */
    public MediaSessionCallback(final int index, N_2 state) {
        this.type = 2;
        this.index = index;
        this.owner = state;
    }


}
