package com.oplus.melody.common.util;

import android.media.MediaPlayer;

/**
 * The shared player of the control guide's sounds: the current MediaPlayer and its state, 0 idle,
 * 2 playing and 3 paused. Stopping releases the current player.
 */
public final class MelodyMediaPlayer {
    private static final String TAG = "MelodyMediaPlayer";
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    public static final class Holder {
        public static final MelodyMediaPlayer INSTANCE = new MelodyMediaPlayer();
    }

    public volatile MediaPlayer mediaPlayer;
    public volatile int state = STATE_IDLE;

    private MelodyMediaPlayer() {
    }

    /** Starts the prepared player; the shared player counts as playing from then on. */
    public static void start(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.start();
            Holder.INSTANCE.state = STATE_PLAYING;
        } catch (IllegalStateException e) {
            LogUtil2.error(TAG, "startMediaPlayer", e);
        }
    }

    public synchronized boolean isPlaying() {
        MediaPlayer player = mediaPlayer;
        if (player == null || state != STATE_PLAYING) {
            return false;
        }
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public synchronized void stop() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        state = STATE_IDLE;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                LogUtil2.error(TAG, "stopMediaPlayer", e);
            }
            player.release();
        }
    }

    public synchronized void release() {
        stop();
    }
}
