package runnables;

import androidx.preference.Preference;

import app.multidevice.MultiDeviceFragment;

import com.oplus.melody.common.util.LogUtil2;

/**
 * Runs when a connect request to a handheld got no answer in time; kind picks the screen. Kind 3:
 * the multi-device page puts the handheld row back to its state before the request.
 */
public final class ConnectTimeoutRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final String key;

    public ConnectTimeoutRunnable(int kind, Object target, String key) {
        this.kind = kind;
        this.target = target;
        this.key = key;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 3:
            default: {
                MultiDeviceFragment fragment = (MultiDeviceFragment) this.target;
                LogUtil2.warn("MultipleDevicesConnectionFragmentV2", "connect timeout " + LogUtil2.maskAddress(this.key));
                if (this.key.equals(fragment.mConnectingAddress)) {
                    fragment.mConnectingAddress = null;
                }
                Preference preference = fragment.mDeviceGroup == null ? null : fragment.mDeviceGroup.findPreference(this.key);
                if (preference != null) {
                    preference.setSummary(null);
                }
                fragment.refreshDevices();
                return;
            }
        }
    }
}
