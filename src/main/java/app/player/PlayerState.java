package app.player;

import android.os.Looper;

import androidx.media3.common.Player;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ListenerSet;

/**
 * The state of a player that its listeners follow: whether silence is skipped (stateEnabled,
 * told as event 23, Player.EVENT_SKIP_SILENCE_ENABLED_CHANGED) and the listener set that tells
 * each change on the player's looper.
 */
public final class PlayerState {
    public final Player player;
    public boolean stateEnabled;
    public final ListenerSet<Player.Listener> listeners;

    public PlayerState(Player player, Looper looper) {
        this.player = player;
        // After each round of events the listeners get them together, as media3 players do.
        this.listeners = new ListenerSet<>(looper, Clock.DEFAULT, (listener, flags) -> listener.onEvents(player, new Player.Events(flags)));
    }

    public void addListener(Player.Listener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(Player.Listener listener) {
        this.listeners.remove(listener);
    }
}
