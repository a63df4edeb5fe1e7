/*
 * Plays audio from a Uri through AudioPlayer and reports the name "MelodyAudioPlayer", the name
 * SeekCompleteListener passes to logging.
 */
package com.oplus.melody.common.util;

import android.net.Uri;

public final class MelodyAudioPlayer extends AudioPlayer {
    @Override
    public final String getName() {
        return "MelodyAudioPlayer";
    }

    public MelodyAudioPlayer(Uri uri) {
        super(uri);
    }
}
