/*
 * Forwards video size changes reported by a MediaPlayer to a video animation view, applying them
 * on the main thread.
 */
package app.callbacks3;

import android.media.MediaPlayer;

import app.async.MelodyThreads;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener{

    public final MelodyVideoAnimationView view;

    public VideoSizeListener(MelodyVideoAnimationView view) {
        this.view = view;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int w, int h) {
        MelodyVideoAnimationView view = this.view;
        // Only positive dimensions resize the view; a zero or negative width or height is just
        // logged.
        if (w > 0 && h > 0) {
            MelodyThreads.runOnMainThread(new SizeChangedRunnable(view, w, h));
            return;
        }
        LogUtil2.info("MelodyVideoAnimationView", "onVideoSizeChanged w=" + w + " h=" + h);
    }
}
