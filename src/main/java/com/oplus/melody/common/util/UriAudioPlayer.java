package com.oplus.melody.common.util;

import android.net.Uri;

/** An AudioPlayer for a sound's uri, read through the application context. */
public class UriAudioPlayer extends AudioPlayer {
    public UriAudioPlayer(Uri uri) {
        super(uri);
    }

    @Override
    public String getName() {
        return "UriAudioPlayer";
    }
}
