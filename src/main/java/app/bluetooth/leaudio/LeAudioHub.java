package app.bluetooth.leaudio;

/**
 * The process's LE audio hub: scan sightings go to its listener while one is set.
 */
public final class LeAudioHub {
    public volatile LeAudioListener listener;

    public static final class ConnectionManager {
        public static final LeAudioHub INSTANCE = new LeAudioHub();
    }
}
