/*
 * Switches a find-device preference's loading indicator, buttons and subtitle to one of six states
 * chosen by an action code. The preference, the code and a subtitle flag are captured at
 * construction, so the change takes effect whenever the runnable is run. Codes outside 1 to 6 do
 * nothing.
 */
package app.ui.callback;

import android.util.SparseArray;

import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference;

import app.ai.helpers.MelodyRegionUtils;

public final class PreferenceActionRunnable implements Runnable {

    public final FindDevicePreference preference;
    public final int action;
    /**
     * Read only by action 6, where true keeps whatever subtitle resetViews left in place.
     */
    public final boolean keepSubtitle;

    public PreferenceActionRunnable(FindDevicePreference findDevicePreference,
            int action, boolean keepSubtitle) {
        this.preference = findDevicePreference;
        this.action = action;
        this.keepSubtitle = keepSubtitle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SparseArray sparseArray = FindDevicePreference.STATE_ARRAY;
        FindDevicePreference findDevicePreference = this.preference;
        switch (this.action) {
            case 1:
                findDevicePreference.setLoading(false);
                findDevicePreference.setMapButtonVisible(false);
                findDevicePreference.setLocateButtonVisible(true);
                findDevicePreference.setRetryButtonVisible(false);
                // Passes -1 in place of a string resource id, unlike actions 3 and 5, which pass
                // real ids.
                findDevicePreference.setSubtitle(-1);
                break;
            case 2:
                // Only the loading indicator and the locate button change here. The map and retry
                // buttons keep their current visibility.
                findDevicePreference.setLoading(true);
                findDevicePreference.setLocateButtonVisible(false);
                break;
            case 3:
                findDevicePreference.setLoading(false);
                findDevicePreference.setMapButtonVisible(false);
                findDevicePreference.setRetryButtonVisible(true);
                findDevicePreference.setSubtitle(R.string.melody_ui_find_device_playing);
                break;
            case 4:
                findDevicePreference.resetViews();
                LogUtil2.debug("FindDevicePreference", "showMapButton");
                // The map button is shown only when the button field is set and the device is not
                // overseas. Otherwise it stays as resetViews left it.
                if ((findDevicePreference.mapButton != null) && MelodyRegionUtils.isNotOverseasDevice()) {
                    findDevicePreference.setMapButtonVisible(true);
                }
                findDevicePreference.setSubtitle(-1);
                break;
            case 5:
                findDevicePreference.resetViews();
                LogUtil2.debug("FindDevicePreference", "hideMapButton");
                if (findDevicePreference.mapButton != null) {
                    findDevicePreference.setMapButtonVisible(false);
                }
                // Overseas devices get no offline subtitle and keep whatever subtitle resetViews
                // set.
                if (MelodyRegionUtils.isNotOverseasDevice()) {
                    findDevicePreference.setSubtitle(R.string.melody_ui_find_device_connected_device_offline_subtitle);
                    return;
                }
                return;
            case 6:
                findDevicePreference.resetViews();
                if (!this.keepSubtitle) {
                    findDevicePreference.setSubtitle(-1);
                    break;
                }
                break;
            default:
                return;
        }
    }
}
