/*
 * Builds debug log messages from a MultiDeviceFragment's fields, read when get is called, so lazy
 * logging sees the current values. Kind 0 reports mNoNeedReboot; any other kind reports the
 * connection state and the capability info.
 */
package app.multidevice;

import java.util.function.Supplier;

public final class PreferenceStateSupplier implements Supplier {
    public final int kind;
    public final MultiDeviceFragment fragment;

    public PreferenceStateSupplier(MultiDeviceFragment multiDeviceFragment, int kind) {
        this.kind = kind;
        this.fragment = multiDeviceFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return "onCapabilityChanged: mNoNeedReboot = " + this.fragment.mNoNeedReboot;
            default:
                MultiDeviceFragment multiDeviceFragment = this.fragment;
                return "updatePreferenceState, mConnectionState = " + multiDeviceFragment.mConnectionState + ", mCapabilityInfo = " + multiDeviceFragment.mCapabilityInfo;
        }
    }
}
