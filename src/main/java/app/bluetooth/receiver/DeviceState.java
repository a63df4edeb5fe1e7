/*
 * Holds one bond state change of a device and builds its log line only when get is called, so the
 * text is made just when the logger asks for it.
 */
package app.bluetooth.receiver;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/** The log line of a bond state change. */
public final class DeviceState implements Supplier<String> {
    public final String address;
    public final int preState;
    public final int bondState;
    public final int unbondReason;

    public DeviceState(String address, int preState, int bondState, int unbondReason) {
        this.address = address;
        this.preState = preState;
        this.bondState = bondState;
        this.unbondReason = unbondReason;
    }

    @Override
    public final String get() {
        // The address goes through LogUtil2.formatAddress and is not written as it stands.
        return "handleBondStateChanged " + LogUtil2.formatAddress(this.address) + ", preState: " + this.preState
                + ", bondState: " + this.bondState + ", reason: " + this.unbondReason;
    }
}
