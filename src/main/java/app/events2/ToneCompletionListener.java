/*
 * Reacts to the end of media playback in one of two ways set by mode. Mode 0 logs a finished tone
 * and tells the shared ToneManager that playback is done; every other mode starts the
 * ZenScenePlayer's shared player again.
 */
package app.events2;

import android.media.MediaPlayer;

import com.oplus.melody.common.util.ToneManager;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenScenePlayer;

public final class ToneCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int mode;

    public ToneCompletionListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The player passed in is not used; both branches act on shared singletons instead.
        switch (this.mode) {
            case 0:
                LogUtil2.info("MeetingMicController", "onReceive, play tone off ok");
                ToneManager.Holder.instance.onPlaybackFinished();
                return;
            // Calling start on a completed MediaPlayer plays it again from the beginning.
            default:
                ZenScenePlayer.PlayerHolder.INSTANCE.mediaPlayer.start();
                return;
        }
    }
}
