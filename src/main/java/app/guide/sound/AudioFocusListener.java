/*
 * Handles audio focus changes in one of two modes picked by type: mode 0 only logs the new focus
 * value, and any other mode drives the media player service held in target. In that mode the
 * service's play-timeout runnable is cancelled first, then the current player is paused and the
 * runnable reposted on focus loss, or the player resumed on focus gain.
 */
package app.guide.sound;

import kotlin.Lazy;

import android.media.AudioManager;
import android.os.Handler;

import app.async.IntStateLogMessage;
import app.async.MelodyThreads;
import app.debug.messages.IntLogSupplier;

import com.oplus.melody.common.util.AudioPlayer;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.MelodyAudioPlayer;
import com.oplus.melody.service.ZenModeMediaPlayerService;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Selects the branch in onAudioFocusChange: 0 logs only, and every other value takes the
     * service path.
     */
    public final int type;
    /**
     * Read only on the non-zero branch, where it must be a ZenModeMediaPlayerService or the cast
     * throws ClassCastException.
     */
    public final Object target;

    public AudioFocusListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAudioFocusChange(int i) {
        switch (type) {
            case 0:
                LogUtil2.log("ControlGuideSoundStatus", new IntLogSupplier(i, 19));
                return;
            default:
                LogUtil2.log("ZenModeMediaPlayerService", new IntStateLogMessage(i, 11));
                ZenModeMediaPlayerService service = (ZenModeMediaPlayerService) target;
                Lazy handlerLazy = service.getHandler();
                Handler handler = (Handler) handlerLazy.getValue();
                Runnable stopRunnable = service.getPlayTimeoutTask();
                // Cancelling before anything else means a gain clears a timeout left by an earlier
                // loss, and repeated losses restart the 3000 ms delay instead of stacking posts.
                handler.removeCallbacks(stopRunnable);
                AudioPlayer player = service.getCurrentPlayer().get();
                if (player != null) {
                    // On loss pause and schedule the delayed task; on gain resume
                    if (i < 0) {
                        // Skips pause for a player that is already paused or was never started.
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        ((Handler) handlerLazy.getValue()).postDelayed(stopRunnable, 3000L);
                    } else if (i > 0) {
                        player.resume();
                    }
                }
                return;
        }
    }
}
