package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.media.MediaPlayer;

/**
 * The one player that previews zen mode scene audio: its MediaPlayer, whether that player is
 * prepared, its play state (2 playing, 3 paused) and whether the scene resources are downloaded.
 */
public class ZenScenePlayer {
    public volatile MediaPlayer mediaPlayer;
    public volatile boolean prepared;
    public volatile int playState;
    public volatile boolean downloaded;

    public static final class PlayerHolder {
        public static final ZenScenePlayer INSTANCE = new ZenScenePlayer();

        private PlayerHolder() {
        }
    }
}
