package app.session;

import android.os.Handler;

import app.feedback.SwitchRunnable;
import app.player.PlayerState;

/**
 * Carries the audio renderer's reports to the player's thread: a skip-silence change is posted to
 * the handler (SwitchRunnable kind 12), where the player's state takes it and tells its listeners.
 */
public final class SessionCallbackHolder {
    public final Handler handler;
    public final Listener listener;

    /** The player's side of the reports; owner is the state they change. */
    public static final class Listener {
        public final PlayerState owner;

        public Listener(PlayerState owner) {
            this.owner = owner;
        }
    }

    public SessionCallbackHolder(Handler handler, PlayerState owner) {
        this.handler = handler;
        this.listener = new Listener(owner);
    }

    public void skipSilenceEnabledChanged(boolean enabled) {
        this.handler.post(new SwitchRunnable(this, enabled, 12));
    }
}
