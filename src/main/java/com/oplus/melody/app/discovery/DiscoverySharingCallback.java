/*
 * Listens for audio sharing state changes from the Bluetooth stack and forwards them to
 * DiscoveryDialogViewModel. When sharing starts with state 0 for a device, that device is added to
 * the view model's sharing map and its state is updated. Any other state triggers only a different
 * update. Stop events are only logged.
 */
package com.oplus.melody.app.discovery;

import android.bluetooth.BluetoothDevice;

import com.oplus.bluetooth.OplusA2dpSharingStateCallback;
import com.oplus.melody.common.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import app.bluetooth.receiver.DeviceEventSupplier;
import app.callbacks.BatteryLogSupplier;
import app.tasks.TalbeRixFunction;

public final class DiscoverySharingCallback extends OplusA2dpSharingStateCallback {
    public final DiscoveryDialogViewModel viewModel;

    public DiscoverySharingCallback(DiscoveryDialogViewModel discoveryDialogViewModel) {
        this.viewModel = discoveryDialogViewModel;
    }

    @Override // com.oplus.bluetooth.OplusA2dpSharingStateCallback
    public void onSharingStarted(int state, int mode, int reason, BluetoothDevice device, BluetoothDevice sharingDevice) {
        LogUtil.internal("DiscoveryDialogViewModel", new DeviceEventSupplier(state, mode, reason, sharingDevice, 3));
        // Events without a sharing device are logged and otherwise ignored.
        if (sharingDevice != null) {
            String address = sharingDevice.getAddress();
            if (state == 0) {
                // The current map is copied before it is changed, so the value observers already
                // hold is not mutated; postValue lets this callback run off the main thread.
                Map<String, Boolean> value = this.viewModel.sharingStateMap.getValue();
                if (value != null) {
                    value = new HashMap<>(value);
                } else {
                    value = new HashMap<>();
                }
                // An existing entry keeps its current value; only unknown addresses are seeded
                // with false.
                if (!value.containsKey(address)) {
                    value.put(address, Boolean.FALSE);
                }
                this.viewModel.sharingStateMap.postValue(value);
                this.viewModel.updateDeviceState(address, new TalbeRixFunction(3, address, 1));
                return;
            }
            // Differs from the state 0 update only in the first argument of TalbeRixFunction: 2
            // here, 3 above.
            this.viewModel.updateDeviceState(address, new TalbeRixFunction(2, address, 1));
        }
    }

    @Override // com.oplus.bluetooth.OplusA2dpSharingStateCallback
    public void onSharingStopped(int state, int mode, int reason, BluetoothDevice device, BluetoothDevice sharingDevice) {
        LogUtil.internal("DiscoveryDialogViewModel", new BatteryLogSupplier(state, mode, reason, 1));
    }
}
