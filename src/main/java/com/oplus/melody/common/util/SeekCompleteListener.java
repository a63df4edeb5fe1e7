/*
 * Waits for a MediaPlayer seek to finish. It then logs a timing message under the player's name
 * using the stored position, and completes the TimeoutFuture with the stored int so that code
 * waiting on the future can go on.
 */
package com.oplus.melody.common.util;

import android.media.MediaPlayer;

import app.async.TimeoutFuture;
import app.callbacks3.TimingMessageSupplier;

public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    public final AudioPlayer player;
    public final long position;
    public final TimeoutFuture result;
    /**
     * value is the result handed to the future; it is not read from the MediaPlayer.
     */
    public final int value;

    public SeekCompleteListener(AudioPlayer audioPlayer, long position, TimeoutFuture timeoutFuture, int value) {
        this.player = audioPlayer;
        this.position = position;
        this.result = timeoutFuture;
        this.value = value;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        LogUtils.logTiming(this.player.getName(), new TimingMessageSupplier(this.position, 3));
        this.result.complete(Integer.valueOf(this.value));
    }
}
