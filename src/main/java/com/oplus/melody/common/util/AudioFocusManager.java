package com.oplus.melody.common.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Holds the app's one audio focus request. The part of the app that last asked for focus gets the
 * focus changes; asking again replaces the earlier request.
 */
public final class AudioFocusManager {
    private static final String TAG = "MelodyAudioManager";

    public static final class Holder {
        public static final AudioFocusManager INSTANCE = new AudioFocusManager();
        public static final AudioFocusManager instance = INSTANCE;
    }

    public static final class SingletonHolder {
        public static final AudioFocusManager INSTANCE = Holder.INSTANCE;
    }

    public final AudioManager audioManager;
    /** Who gets the focus changes of the current request; null when none is held. */
    public AudioManager.OnAudioFocusChangeListener listener;
    private AudioFocusRequest focusRequest;

    private AudioFocusManager() {
        Context context = AppContext.context;
        audioManager = context != null ? (AudioManager) context.getSystemService(Context.AUDIO_SERVICE) : null;
    }

    private void onAudioFocusChange(int focusChange) {
        LogUtil2.info(TAG, "onAudioFocusChange " + focusChange);
        AudioManager.OnAudioFocusChangeListener current = listener;
        if (current != null) {
            current.onAudioFocusChange(focusChange);
        }
    }

    /** Asks for media focus for listener; true when it was granted. */
    public synchronized boolean requestFocus(AudioManager.OnAudioFocusChangeListener listener, String tag) {
        if (audioManager == null) {
            return false;
        }
        if (focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        }
        this.listener = listener;
        focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .setOnAudioFocusChangeListener(this::onAudioFocusChange)
                .build();
        int result = audioManager.requestAudioFocus(focusRequest);
        LogUtil2.info(TAG, "requestFocus " + tag + " result " + result);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public boolean requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, String tag) {
        return requestFocus(listener, tag);
    }

    /** Gives the focus back if listener holds it; true when it was given back. */
    public synchronized boolean abandonFocus(AudioManager.OnAudioFocusChangeListener listener, String tag) {
        if (audioManager == null || focusRequest == null || this.listener != listener) {
            return false;
        }
        int result = audioManager.abandonAudioFocusRequest(focusRequest);
        LogUtil2.info(TAG, "abandonFocus " + tag + " result " + result);
        focusRequest = null;
        this.listener = null;
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public boolean abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener, String tag) {
        return abandonFocus(listener, tag);
    }

    /** listener stops getting focus changes; its focus is given back. */
    public void unregisterListener(AudioManager.OnAudioFocusChangeListener listener, String tag) {
        abandonFocus(listener, tag);
    }

    /** Notes that playback starts under the granted request. */
    public synchronized void onAudioFocusGranted() {
        LogUtil2.debug(TAG, "onAudioFocusGranted, held: " + (focusRequest != null));
    }

    public void activate() {
        onAudioFocusGranted();
    }
}
