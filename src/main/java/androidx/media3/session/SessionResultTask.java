package androidx.media3.session;

import android.os.Bundle;
import android.os.Looper;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import app.hearing2.MultiActionRunnable;

/**
 * The media3 session parts of RadarGoldInCallback: accept completes a session command and h sends
 * a custom command. A copy of media3 session internals (session stub and controller tasks) that nothing in
 * the app creates; it needs private media3 members, so it is kept out of the build
 * (build/excluded.txt).
 */
public final class SessionResultTask implements T_2.a_2, h0.k_2 {
    public final int a;
    public final Object c;
    public final Object b;

    public SessionResultTask(int action, Object session, Object extras) {
        this.a = action;
        this.b = session;
        this.c = extras;
    }

    public SessionResultTask(int action, i1_2 command, Bundle args) {
        this.a = action;
        this.b = command;
        this.c = args;
    }

    @Override
    public final void accept(Object obj) {
        Future future = (com.google.common.util.concurrent.u_2) obj;
        SessionResult result;
        // Every outcome of the future becomes a result. Cancellation maps to code 1; a failure
        // maps to -6 when its cause is UnsupportedOperationException, and to -1 otherwise.
        try {
            result = (SessionResult) future.get();
            h0.a_2.d(result, "SessionResult must not be null");
        } catch (CancellationException e) {
            h0.r_2.h("MediaSessionStub", "Session operation cancelled", e);
            result = new SessionResult(1);
        } catch (ExecutionException | InterruptedException e) {
            h0.r_2.h("MediaSessionStub", "Session operation failed", e);
            result = new SessionResult(e.getCause() instanceof UnsupportedOperationException ? -6 : -1);
        }
        // In this use, c holds the controller and a holds the sequence number.
        f0_2.d_2 controller = (f0_2.d_2) this.c;
        int sequence = this.a;
        b1_2.h((k0_2) this.b, controller, sequence, result);
    }

    @Override
    public final void h(J_2 controllerImpl) {
        // Does nothing unless r() holds.
        if (!controllerImpl.r()) {
            return;
        }
        m_2 mediaController = controllerImpl.H();
        // Must run on the controller's application looper.
        h0.a_2.g(Looper.myLooper() == mediaController.e.getLooper());
        m_2 targetController = controllerImpl.H();
        i1_2 command = (i1_2) this.b;
        Bundle args = (Bundle) this.c;
        // On completion, MultiActionRunnable handles the result through k_2.INSTANCE, with the
        // sequence taken from a.
        com.google.common.util.concurrent.r_2 future = mediaController.d.M(targetController, command, args);
        future.c(new MultiActionRunnable(controllerImpl, future, this.a, 1), com.google.common.util.concurrent.k_2.INSTANCE);
    }
}
