/*
 * Logs when the tone for a turned-on state finishes playing, then tells the shared ToneManager
 * that playback is done.
 */
package app.events2;

import android.media.MediaPlayer;

import com.oplus.melody.common.util.ToneManager;
import com.oplus.melody.common.util.LogUtil2;

public final class ToneOnCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        LogUtil2.info("MeetingMicController", "onReceive, play tone on ok");
        ToneManager.Holder.instance.onPlaybackFinished();
    }

}
