package tracking;

import android.text.TextUtils;

/**
 * Whether an earphone event can be tracked: both its product id and its address must be known.
 */
public final class TrackSwitch {
    private TrackSwitch() {
    }

    public static boolean isTrackEnabled(String productId, String macAddress) {
        return !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(macAddress);
    }
}
