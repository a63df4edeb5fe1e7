package com.oplus.melody.common.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one prompt tone file at a time with the audio attributes the caller gives; starting a tone
 * releases the one before. The caller's completion listener runs when the tone ends and calls
 * {@link #onPlaybackFinished()} to let the player go.
 */
public final class ToneManager {
    private static final String TAG = "ToneManager";

    public static final class Holder {
        public static final ToneManager instance = new ToneManager();
    }

    private MediaPlayer player;

    private ToneManager() {
    }

    public synchronized void play(String path, AudioAttributes attributes, MediaPlayer.OnCompletionListener listener) {
        onPlaybackFinished();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioAttributes(attributes);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
        } catch (IOException | RuntimeException e) {
            LogUtil2.error(TAG, "play " + path, e);
            mediaPlayer.release();
        }
    }

    public synchronized void onPlaybackFinished() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
