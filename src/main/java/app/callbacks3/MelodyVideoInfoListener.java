/*
 * Handles MediaPlayer info events for a MelodyVideoView. Every code is logged lazily. Render
 * start, buffering start and buffering end are passed to the view's renderListener when one is
 * set.
 */
package app.callbacks3;

import android.media.MediaPlayer;

import app.async.MelodyThreads;
import app.callbacks.ProgressLogSupplier;
import bitmap.encode.ScenePost;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.ui.widget.MelodyVideoView;

/**
 * 视频播放信息反馈监听
 * {@link android.media.MediaPlayer.OnInfoListener}
 */
public final class MelodyVideoInfoListener implements MediaPlayer.OnInfoListener {

    public final MelodyVideoView videoView;

    public MelodyVideoInfoListener(MelodyVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        int i = MelodyVideoView.sequence;
        MelodyVideoView melodyVideoView = videoView;
        melodyVideoView.getClass();
        // Logs through a lazy supplier (ProgressLogSupplier variant 11), so the message is built
        // only if debug logging asks for it.
        LogUtil.dLazy("MelodyVideoView", new ProgressLogSupplier(what, 11));
        // Render start calls the listener directly on the calling thread. Buffering start and end
        // are posted to the main executor as ScenePost variant 2. Every other code is only logged.
        if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if ((what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) && melodyVideoView.renderListener != null) {
                MelodyThreads.MainThread.mainExecutor.execute(new ScenePost(melodyVideoView, what, 2));
            }
        } else {
            MelodyVideoView.OnVideoListener videoRenderListener = melodyVideoView.renderListener;
            if (videoRenderListener != null) {
                videoRenderListener.onRenderStart();
            }
        }
        // Returning false reports the info as not handled by this listener, whatever the code.
        return false;
    }

}
