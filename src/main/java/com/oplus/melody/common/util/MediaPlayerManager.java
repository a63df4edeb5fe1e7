/*
 * Keeps at most one MediaPlayer alive in one shared instance, and every method except the focus
 * callback is synchronized on that instance. play shuts down the previous player, asks
 * AudioFocusManager for focus at most once, then prepares and starts the new player on the calling
 * thread. When the current player finishes, or focus is lost for good, release runs: it stops the
 * player and hands focus back.
 */
package com.oplus.melody.common.util;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * The one player of the app's test and sample sounds: a sound file plays once or in a loop, with
 * the audio focus held while it plays when asked for. Starting a sound stops the one before.
 */
public final class MediaPlayerManager implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "MediaPlayerManager";

    public static final class Holder {
        public static final MediaPlayerManager INSTANCE = new MediaPlayerManager();
    }

    /** The same player, under the name the tone checks use. */
    public static final class ToneManager {
        public static final MediaPlayerManager instance = Holder.INSTANCE;
    }

    private MediaPlayer player;
    /**
     * True only while a focus request has succeeded and not yet been given back. It keeps play
     * from requesting focus twice and keeps abandonFocus from returning focus that was never
     * granted.
     */
    private boolean focusHeld;

    private MediaPlayerManager() {
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** A null or missing file plays nothing. */
    public synchronized void play(File file, boolean looping, boolean requestFocus) {
        // Runs before the file check, so even a call with a missing file silences the earlier
        // sound.
        stop();
        if (file == null || !file.isFile()) {
            LogUtil2.warn(TAG, "play: no sound file " + file);
            return;
        }
        if (requestFocus && !focusHeld) {
            focusHeld = AudioFocusManager.Holder.INSTANCE.requestFocus(this, TAG);
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Stored only after start succeeds, so after a failure the field stays null, as stop
            // left it.
            player = mediaPlayer;
        } catch (IOException | RuntimeException e) {
            LogUtil2.error(TAG, "play " + file.getName(), e);
            // This player was never stored, so it is released here; focus is dropped because
            // nothing is playing.
            mediaPlayer.release();
            abandonFocus();
        }
    }

    public synchronized void stop() {
        MediaPlayer mediaPlayer = player;
        player = null;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                LogUtil2.error(TAG, "stop", e);
            }
            mediaPlayer.release();
        }
    }

    public synchronized void release() {
        stop();
        abandonFocus();
    }

    public synchronized void abandonFocus() {
        if (focusHeld) {
            focusHeld = false;
            AudioFocusManager.Holder.INSTANCE.abandonFocus(this, TAG);
        }
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mediaPlayer) {
        // A looping player never completes, so its focus stays held until stop plus abandonFocus,
        // or release.
        if (mediaPlayer == player) {
            release();
        }
    }

    /** A lost focus stops the sound. */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Transient and ducking losses leave the sound playing; only a permanent loss ends it.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            release();
        }
    }
}
