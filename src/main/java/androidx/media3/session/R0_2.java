/*
 * Applies stored attributes and a flag to the player in an f1_2's a. After u0, and unless c0 is
 * set, changed attributes are stored in V, sent through h0 and queued as event 20. The flag then
 * goes to l.h as message 31, and queued events are flushed.
 */
package androidx.media3.session;

import java.util.Objects;

import com.oplus.melody.model.repository.earphone.SwitchCallback;

public final class R0_2 implements h0.k_2 {
    public final e0.b_2 a;
    public final boolean b;

    public R0_2(e0.b_2 attributes, boolean enabled) {
        this.a = attributes;
        this.b = enabled;
    }

    @Override
    public final void accept(Object obj) {
        e0.b_2 attributes = this.a;
        int enabledFlag = this.b ? 1 : 0;
        f1_2 target = (f1_2) obj;
        m0.z_2 player = target.a;
        player.u0();
        if (player.c0) {
            return;
        }
        // Objects.equals accepts a null V or null attributes, so an equal value skips the store,
        // the h0 call and the event.
        boolean equals = Objects.equals(player.V, attributes);
        h0.q_2 listenerSet = player.m;
        if (!equals) {
            player.V = attributes;
            player.h0(1, 3, attributes);
            listenerSet.c(20, new SwitchCallback(12, attributes));
        }
        e0.b_2 currentAttributes = player.V;
        player.l.h.d(currentAttributes, 31, enabledFlag, 0).b();
        listenerSet.b();
    }
}
