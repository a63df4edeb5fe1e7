/*
 * Logs a warning when the tone for a failed operation finishes playing, then tells the shared
 * ToneManager that playback is done.
 */
package app.events2;

import android.media.MediaPlayer;

import com.oplus.melody.common.util.ToneManager;
import com.oplus.melody.common.util.LogUtil2;

public final class ToneFailedCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        LogUtil2.warn("MeetingMicController", "onReceive, play tone failed ok");
        ToneManager.Holder.instance.onPlaybackFinished();
    }

}
