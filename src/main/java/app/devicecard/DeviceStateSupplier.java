/*
 * Produces a log line about one boolean setting for an address or, for index 4, sends a feature
 * status to the Bluetooth service and returns a 5-second TimeoutFuture.
 */
package app.devicecard;

import app.async.TimeoutFuture;
import app.bluetooth6.BtServiceHelper;
import app.hearing2.SessionCallbacks;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class DeviceStateSupplier implements Supplier {
    public final int caseIndex;
    public final String address;
    public final boolean enabled;

    /**
     * This constructor always selects case 4, so its get() sends the status on every call instead
     * of formatting text.
     */
    public DeviceStateSupplier(String str, boolean z) {
        this.caseIndex = 4;
        this.address = str;
        this.enabled = z;
    }

    @Override
    public final Object get() {
        String address;
        StringBuilder sb;
        String str;
        switch (this.caseIndex) {
            case 0:
                address = LogUtil2.maskAddress(this.address);
                return "isMatchCurrentAccountBykey " + this.enabled + " " + address;
            case 1:
                address = LogUtil2.maskAddress(this.address);
                return "isInForceUnActiveState = " + this.enabled + ", adr = " + address;
            case 2:
                address = LogUtil2.maskAddress(this.address);
                return "setHeadTrackerEnabled: " + this.enabled + ", addr: " + address;
            case 3:
                // Here the address field holds a package name and is printed unmasked, unlike in
                // cases 0 to 2.
                return "isSupportQuickPhoto support=" + this.enabled + ", packageName=" + this.address;
            case 4:
                // Sends a fixed 11, the enabled flag and true through sendFeatureStatus.
                BtServiceHelper.sendFeatureStatus(AppContext.application, this.address, 11, this.enabled, true);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            default:
                sb = new StringBuilder();
                str = "onPreferenceChange  update device autoSwitch = ";
                sb.append(str);
                sb.append(this.enabled);
                sb.append(", adr = ");
                return SessionCallbacks.appendLogTag(this.address, sb);
        }
    }

    /**
     * Takes any index; values other than 0 to 4, negatives included, give the autoSwitch line.
     */
    public DeviceStateSupplier(boolean z, String str, int i) {
        this.caseIndex = i;
        this.enabled = z;
        this.address = str;
    }
}
