/*
 * Layout listener that tracks the height of a preference's device widget. When a layout pass finds
 * a height that differs from the stored viewMinHeight, it updates the field and saves it to shared
 * preferences under a key built from the device address.
 */
package app.layout;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewTreeObserver;

import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;
import com.oplus.melody.onespace.items.OneSpaceNoisePreference;

public final class NoiseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final OneSpaceNoisePreference owner;

    public NoiseLayoutListener(OneSpaceNoisePreference owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        OneSpaceNoisePreference oneSpaceNoisePreference = this.owner;
        View view = oneSpaceNoisePreference.deviceWidget;
        // Does nothing until the widget view exists.
        if (view != null) {
            int height = view.getHeight();
            int minHeight = oneSpaceNoisePreference.viewMinHeight;
            // The comparison keeps most layout passes from writing preferences; only a change,
            // such as 0 to 240, reaches apply(), which saves asynchronously.
            if (height != minHeight) {
                oneSpaceNoisePreference.viewMinHeight = view.getHeight();
                String key = MelodyAlivePreferencesHelper.getKey(18, oneSpaceNoisePreference.getMOneSpaceVM().getDeviceAddress());
                android.content.SharedPreferences.Editor editor2 = MelodyAlivePreferencesHelper.getPreferences().edit();
                editor2.putInt(key, oneSpaceNoisePreference.viewMinHeight);
                editor2.apply();
            }
        }
    }
}
