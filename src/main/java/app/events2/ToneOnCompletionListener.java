package app.events2;

import android.media.MediaPlayer;

import com.oplus.melody.common.util.AudioPlaybackHelper;
import com.oplus.melody.common.util.LogUtil2;

/**
 * Logs success of the "tone on" playback, then ends it.
 */
public final class ToneOnCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        LogUtil2.info("MeetingMicController", "onReceive, play tone on ok");
        AudioPlaybackHelper.Holder.INSTANCE.onPlaybackFinished();
    }

}
