package app.bluetooth.leaudio;

import android.os.ParcelUuid;

/** The service UUID of the headset profile (HSP), which the headset profile serves. */
public final class ExpandableSummary {
    public static final ParcelUuid uuid = ParcelUuid.fromString("00001108-0000-1000-8000-00805F9B34FB");

    private ExpandableSummary() {
    }
}
