package app.callbacks;

import java.util.function.Supplier;

/**
 * Log lines about a device's Bluetooth state; kind 11 is a bond that went back to BOND_NONE,
 * with the state it left.
 */
public final class DeviceStateConsumer implements Supplier<String> {
    public final int state;
    public final int kind;

    public DeviceStateConsumer(int state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public String get() {
        switch (this.kind) {
            default:
                return "m_bt_le.handleBondStateChanged BOND_NONE, preState: " + this.state;
        }
    }
}
