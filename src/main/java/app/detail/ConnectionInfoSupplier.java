/*
 * Produces a value from a connection snapshot. Kind 0 asks BluetoothService2 for a Boolean keyed
 * by the snapshot's address and returns false when no service instance exists; any other kind
 * builds a ConnectionInfoItem from the snapshot.
 */
package app.detail;

import com.oplus.melody.ui.component.detail.connectioninfo.ConnectionInfoItem;
import app.bluetooth5.BluetoothService2;
import app.melody.dispatch.SwitchFunction;
import lookup.KeyedLookupFunction;

import java.util.Optional;
import java.util.function.Supplier;

public final class ConnectionInfoSupplier implements Supplier {
    public final int kind;
    /**
     * Holds the snapshot despite its name.
     */
    public final ConnectionStateSnapshot viewModel;

    public ConnectionInfoSupplier(ConnectionStateSnapshot snapshot, int kind) {
        this.kind = kind;
        this.viewModel = snapshot;
    }

    @Override
    public final Object get() {
        ConnectionStateSnapshot snapshot = this.viewModel;
        switch (this.kind) {
            case 0:
                int defaultState = BluetoothService2.DEFAULT_STATE;
                return (Boolean) Optional.ofNullable(BluetoothService2.ServiceLocator.getInstance()).map(new KeyedLookupFunction(snapshot.getAddress(), 3)).orElse(Boolean.FALSE);
            default:
                return ConnectionInfoItem.buildConnectionInfo(snapshot);
        }
    }
}
