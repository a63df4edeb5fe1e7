package app.bluetooth.leaudio;

import app.async.FeatureOptions;

/**
 * LE audio support of the headset SDK.
 */
public final class LeAudioSupport {
    private LeAudioSupport() {
    }

    /**
     * Starts the LE audio device handling once the SDK is up: on a phone with LE audio the device
     * manager is created, which loads the stored LE devices and listens to the LE mode broadcasts.
     */
    public static final class ConnectionManager {
        public static final ConnectionManager INSTANCE = new ConnectionManager();

        private ConnectionManager() {
        }

        public void init() {
            if (FeatureOptions.isLeAudioSupported()) {
                LeAudioDeviceManager manager = LeAudioDeviceManager.SingletonHolder.INSTANCE;
            }
        }
    }
}
