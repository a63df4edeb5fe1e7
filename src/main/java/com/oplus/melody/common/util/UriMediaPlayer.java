package com.oplus.melody.common.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

/** An AudioPlayer for a video's or sound's uri; when playback completes it counts as paused, ready to start again. */
public class UriMediaPlayer extends AudioPlayer {
    public UriMediaPlayer(Uri uri, Context context) {
        super(uri, context);
    }

    public UriMediaPlayer(Uri uri, AudioAttributes audioAttributes) {
        super(uri);
        if (audioAttributes != null) {
            mediaPlayer.setAudioAttributes(audioAttributes);
        }
    }

    @Override
    public String getName() {
        return "UriMediaPlayer";
    }

    /** MediaPlayer's completion: the player may be started again from the beginning. */
    public void onPlaybackComplete() {
        if (playState == STATE_STARTED) {
            setPlayState(STATE_PAUSED);
        }
    }
}
