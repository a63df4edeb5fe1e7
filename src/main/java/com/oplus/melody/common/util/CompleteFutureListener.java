package com.oplus.melody.common.util;

import android.media.MediaPlayer;

import java.util.concurrent.CompletableFuture;

/**
 * Completes a future when a MediaPlayer is prepared. Kind 1 (the one callers pass) completes it
 * with the player's audio session id, which the audition's visualizer attaches to.
 */
public final class CompleteFutureListener implements MediaPlayer.OnPreparedListener {
    public final CompletableFuture future;
    public final int kind;

    public CompleteFutureListener(CompletableFuture future, int kind) {
        this.future = future;
        this.kind = kind;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 1:
                this.future.complete(mediaPlayer.getAudioSessionId());
                return;
            default:
                this.future.complete(mediaPlayer);
                return;
        }
    }
}
