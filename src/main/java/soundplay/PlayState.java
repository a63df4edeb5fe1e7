package soundplay;

/**
 * Playback state of the sound player.
 */
public enum PlayState {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSE
}
