/*
 * Tells a MelodyVideoView that its video size changed. Kind 0 reads the size from the view's
 * videoWidth and videoHeight fields; any other kind reads it from the getters.
 */
package app.callbacks3;

import com.oplus.melody.ui.widget.MelodyVideoView;

public final class VideoSizeRunnable implements Runnable {
    public final int kind;
    public final MelodyVideoView videoView;


    public VideoSizeRunnable(MelodyVideoView videoView, int kind) {
        this.kind = kind;
        this.videoView = videoView;
    }

    @Override
    public final void run() {
        // Any kind other than 0 uses getVideoWidth and getVideoHeight instead of the fields.
        switch (this.kind) {
            case 0: {
                MelodyVideoView view = this.videoView;
                view.notifySizeChanged(view.videoWidth, view.videoHeight);
                break;
            }
            default: {
                MelodyVideoView view = this.videoView;
                view.notifySizeChanged(view.getVideoWidth(), view.getVideoHeight());
                break;
            }
        }
    }
}
