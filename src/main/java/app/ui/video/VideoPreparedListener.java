/*
 * When the MediaPlayer finishes preparing, completes a future with the AlphaMovieView's video URI.
 * It first sets the view's playerState to 3, so any code run on completion of the future already
 * sees that state.
 */
package app.ui.video;

import android.media.MediaPlayer;
import android.net.Uri;

import com.oplus.melody.common.widget.transparentvideo.AlphaMovieView;

import java.util.concurrent.CompletableFuture;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final AlphaMovieView view;
    public final CompletableFuture future;

    public VideoPreparedListener(AlphaMovieView alphaMovieView, CompletableFuture completableFuture) {
        this.view = alphaMovieView;
        this.future = completableFuture;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        AlphaMovieView alphaMovieView = this.view;
        alphaMovieView.playerState = 3;
        Uri uri = alphaMovieView.videoUri;
        this.future.complete(uri);
    }
}
