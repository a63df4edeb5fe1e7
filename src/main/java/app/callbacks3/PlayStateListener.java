/*
 * Watches an AudioPlayer's state changes for a MelodyVideoView. State -1 stops playback. Every
 * change is then posted to the main executor when a render listener exists.
 */
package app.callbacks3;

import com.oplus.melody.common.util.AudioPlayer;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.ui.widget.MelodyVideoView;

import app.async.MelodyThreads;

/**
 * 视频播放忙闲状态改变监听
 * {@link AudioPlayer.OnPlayStateChangedListener}
 */
public final class PlayStateListener implements AudioPlayer.OnPlayStateChangedListener {

    public final MelodyVideoView videoView;

    public PlayStateListener(MelodyVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPlayStateChanged(AudioPlayer audioPlayer, int oldState, int newState) {
        int i = MelodyVideoView.sequence;
        MelodyVideoView melodyVideoView = videoView;
        melodyVideoView.getClass();
        LogUtil.i("MelodyVideoView", "addOnPlayStateChangedListener oldState=" + oldState + " newState=" + newState);
        // Playback stops before the listener is notified, so the listener sees the view already
        // stopped for state -1.
        if (newState == -1) {
            melodyVideoView.stopPlayback();
        }
        if (melodyVideoView.renderListener != null) {
            // Both the old and new state are passed on, posted as a DispatchRunnable on the main
            // executor.
            MelodyThreads.MainThread.mainExecutor.execute(new DispatchRunnable(melodyVideoView, oldState, newState));
        }
    }

}
