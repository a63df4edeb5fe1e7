package com.oplus.melody.common.util;

import android.media.MediaPlayer;

import java.util.concurrent.CompletableFuture;

/**
 * Starts a prepared player and completes the future with true. Kind 0 is the control guide's
 * sound, played through the shared MelodyMediaPlayer.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final CompletableFuture<Boolean> future;
    public final int kind;

    public PreparedListener(CompletableFuture<Boolean> future, int kind) {
        this.future = future;
        this.kind = kind;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        MelodyMediaPlayer.start(mediaPlayer);
        this.future.complete(Boolean.TRUE);
    }
}
