package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

/**
 * The same flag goes to setShuffleModeEnabled on a player or to onSkipSilenceEnabledChanged on a
 * listener.
 */
public final class EnabledFlagEvent implements Consumer, ListenerSet.Event {
    public final boolean enabled;

    public EnabledFlagEvent(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void accept(Object obj) {
        ((PlayerWrapper) obj).setShuffleModeEnabled(this.enabled);
    }

    @Override
    public final void invoke(Object obj) {
        ((Player.Listener) obj).onSkipSilenceEnabledChanged(this.enabled);
    }
}
