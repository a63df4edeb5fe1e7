package app.bluetooth.leaudio;

import android.os.ParcelUuid;

/**
 * The Bluetooth service class UUIDs (assigned numbers) that tell an LE audio device from a
 * classic one.
 */
public final class ExpandableSummary {
    public static final ParcelUuid LE_AUDIO = ParcelUuid.fromString("0000184E-0000-1000-8000-00805F9B34FB");
    public static final ParcelUuid A2DP_SINK = ParcelUuid.fromString("0000110B-0000-1000-8000-00805F9B34FB");
    public static final ParcelUuid HANDSFREE = ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB");
    public static final ParcelUuid HEADSET = ParcelUuid.fromString("00001108-0000-1000-8000-00805F9B34FB");

    private ExpandableSummary() {
    }
}
