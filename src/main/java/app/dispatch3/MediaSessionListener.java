/*
 * Routes several callback interfaces through one object whose kind, fixed at construction, picks
 * the branch in accept, f and h; a, apply and invoke ignore it. Each branch casts target, and
 * often the argument, to the types that kind expects, so a kind paired with the wrong target fails
 * with a ClassCastException. Neither field changes after construction, so one instance always
 * takes the same branch.
 */
package app.dispatch3;

import S3.N_2;
import S3.x_2;
import Z8.f_2;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import androidx.media3.session.IMediaSession;
import androidx.media3.session.J_2;
import androidx.media3.session.MediaControllerImplLegacy;
import androidx.media3.session.T_2;
import androidx.media3.session.U_2;
import androidx.media3.session.W_2;
import androidx.media3.session.X_2;
import androidx.media3.session.b1_2;
import androidx.media3.session.d1_2;
import androidx.media3.session.f0_2;
import androidx.media3.session.f1_2;
import androidx.media3.session.k0_2;
import androidx.media3.session.l1_2;
import androidx.media3.session.m1_2;
import androidx.media3.session.m_2;
import androidx.media3.session.s_2;
import com.google.common.util.concurrent.g_2;
import com.google.common.util.concurrent.p_2;
import com.google.common.util.concurrent.r_2;
import com.google.common.util.concurrent.u_2;
import app.rating.w_2;
import app.util.k_2;
import app.util.q_2;
import java.util.Objects;

/**
 * A copy of media3 library internals (session binder calls, legacy session commands, listener
 * events, the track selection tracker) that served media3's own callback interfaces from
 * {@link MultiListener}. Only media3's own code calls these methods and nothing in the app does;
 * the file is kept out of the build (build/excluded.txt).
 */
public final class MediaSessionListener implements J_2.c_2, q_2.a_2, T_2.a_2, g_2, b1_2.e_2, k_2 {
    public final int kind;
    /**
     * Must match kind: each branch casts it to a different type, and a, apply and invoke cast it
     * without checking kind.
     */
    public final Object target;

    public MediaSessionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void a(IMediaSession session, int seq) throws RemoteException {
        // this$0 is the enclosing instance of the inner object held in target; its fields c and y
        // go to the session call along with seq.
        J_2 controller = ((J_2.e_2) target).this$0;
        session.setVideoSurface(controller.c, seq, controller.y);
    }

    @Override
    public void accept(Object value) {
        // Kind 21 has its own branch; every other kind goes to the default branch.
        switch (kind) {
            case 21:
                {
                    f1_2 session = (f1_2) value;
                    w_2 parameters = (w_2) target;
                    session.u0();
                    session.a.k0(parameters);
                    return;
                }
            default:
                {
                    b1.c_2 event = (b1.c_2) value;
                    b1.k_2 tracker = (b1.k_2) target;
                    // The new entry is always added to tracker.c, whether or not tracker.b is
                    // called next.
                    b1.k_2.a_2 entry = new b1.k_2.a_2(event.b, b1.b_2.a(event.a, event.c));
                    tracker.c.add(entry);
                    long limit = tracker.j;
                    // -9223372036854775807L marks an unset time
                    if (limit == -9223372036854775807L || event.d >= limit) {
                        tracker.b(entry);
                    }
                    return;
                }
        }
    }

    @Override
    public u_2 apply(Object value) {
        // Ignores kind; the argument and target are handed unchanged to W_2.l.
        return W_2.l((W_2) target, (androidx.media3.session.k_2) value);
    }

    @Override
    public Object f(k0_2 session, f0_2.d_2 controllerInfo, int seq) {
        switch (kind) {
            case 20:
                // Kind 20 hands the session the value x_2.w builds from target.
                return session.m(controllerInfo, x_2.w((e0.o_2) target));
            case 22:
                {
                    k0_2 legacySession = (X_2) session;
                    U_2 params = (U_2) target;
                    if (params != null) {
                        if (params.b && k0_2.l(controllerInfo)) {
                            r_2 future;
                            // Both results go through p_2.t: with h.l set, a new item with the
                            // fixed id, result code 0 and the current elapsedRealtime; otherwise
                            // k_2.b(-6).
                            if (legacySession.h.l != null) {
                                e0.o_2.c_2.a_2 clippingBuilder = new e0.o_2.c_2.a_2();
                                e0.o_2.f_2.a_2 liveConfigBuilder = new e0.o_2.f_2.a_2();
                                e0.o_2.h_2 requestMetadata = e0.o_2.h_2.d;
                                e0.q_2.a_2 metadataBuilder = new e0.q_2.a_2();
                                // The metadata is built only after both flags are set on its
                                // builder.
                                metadataBuilder.q = Boolean.TRUE;
                                metadataBuilder.r = Boolean.FALSE;
                                e0.q_2 metadata = new e0.q_2(metadataBuilder);
                                e0.o_2 item = new e0.o_2("androidx.media3.session.recent.root",
                                        new e0.o_2.d_2(clippingBuilder), null, new e0.o_2.f_2(liveConfigBuilder),
                                        metadata, requestMetadata);
                                androidx.media3.session.k_2.c(item);
                                future = p_2.t(new androidx.media3.session.k_2<>(0, SystemClock.elapsedRealtime(),
                                        params, null, item, 2));
                            } else {
                                future = p_2.t(androidx.media3.session.k_2.b(-6));
                            }
                            return future;
                        }
                    }
                    legacySession.v(controllerInfo);
                    throw null;
                }
            case 23:
                {
                    // When session.k() is true, both calls are skipped and r_2.b is still
                    // returned.
                    if (!session.k()) {
                        f1_2 player = session.t;
                        ((b1_2.b_2) target).d(player, controllerInfo);
                        b1_2.h(session, controllerInfo, seq, new m1_2(0));
                    }
                    return r_2.b;
                }
            default:
                {
                    X_2 legacySession = (X_2) session;
                    f_2 task = new f_2(controllerInfo, seq, 2);
                    // Any kind other than 20, 22 and 23 lands here, with target passed on as the
                    // b1_2.e_2 argument.
                    return b1_2.d(legacySession, controllerInfo, seq, (b1_2.e_2) target, task);
                }
        }
    }

    @Override
    public void h(J_2 controller) {
        switch (kind) {
            case 17:
                // Kind 17 changes nothing unless r() is true and j_2 is empty.
                if (controller.r() && controller.j_2.isEmpty()) {
                    l1_2 current = controller.o.c;
                    long currentVersion = current.c;
                    l1_2 update = (l1_2) target;
                    // Only a strictly higher c is taken: with current c = 3, an update with c = 3
                    // is dropped, and one with c = 4 is applied when d1_2.a also returns true.
                    if (currentVersion < update.c && d1_2.a(update, current)) {
                        controller.o = controller.o.f(update);
                    }
                }
                return;
            default:
                if (controller.r()) {
                    e0.x_2.a_2 previousSessionCommands = controller.w;
                    e0.x_2.a_2 commands = (e0.x_2.a_2) target;
                    // Objects.equals also covers null on either side; equal commands leave every
                    // field untouched and post no event.
                    if (!Objects.equals(previousSessionCommands, commands)) {
                        controller.w = commands;
                        e0.x_2.a_2 previousCommands = controller.x;
                        // x is always reassigned from v and the new commands; layout and buttons
                        // are rebuilt only when that result differs from the previous x.
                        boolean unchanged = (controller.x = J_2.z(controller.v, commands)).equals(previousCommands);
                        boolean layoutChanged;
                        boolean buttonsChanged;
                        if (!unchanged) {
                            N_2 previousLayout = controller.s;
                            N_2 previousButtons = controller.t;
                            // s is assigned inside the argument list, so it holds the new value
                            // before Q reads it to build t.
                            controller.t = J_2.Q(controller.s = J_2.R(controller.r, controller.q, controller.u,
                                    controller.x, controller.F), controller.q, controller.F, controller.u, controller.x);
                            layoutChanged = !controller.s.equals(previousLayout);
                            buttonsChanged = !controller.t.equals(previousButtons);
                            s_2 event = new s_2(controller, 3);
                            // The event with code 13 is posted only on this path, after s and t
                            // already hold their new values.
                            controller.h.e(13, event);
                        } else {
                            layoutChanged = false;
                            buttonsChanged = false;
                        }
                        // Each change flag leads to the same looper comparison against owner.e;
                        // only a layout change goes on to call owner.d.L().
                        if (buttonsChanged) {
                            m_2 owner = controller.H();
                            h0.a_2.g(Looper.myLooper() == owner.e.getLooper());
                        }
                        if (layoutChanged) {
                            m_2 owner = controller.H();
                            h0.a_2.g(Looper.myLooper() == owner.e.getLooper());
                            owner.d.L();
                        }
                    }
                }
                return;
        }
    }

    @Override
    public void invoke(Object listener) {
        ((e0.x_2.c_2) listener).C(((MediaControllerImplLegacy) target).p.a.z);
    }
}
