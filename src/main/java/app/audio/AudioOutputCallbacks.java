package app.audio;

/** Callbacks of the audio output. */
public final class AudioOutputCallbacks {
    private AudioOutputCallbacks() {
    }

    /** Told on its handler's thread once an audio track has been flushed and released. */
    public interface Listener {
        void onAudioTrackReleased(AudioTrackConfig config);
    }
}
