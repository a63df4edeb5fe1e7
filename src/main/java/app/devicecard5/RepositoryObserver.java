/*
 * LiveData observer whose type decides how a list change reaches EarDeviceCardRepository. Type 0
 * reloads bonded devices, tagging the reason. Any other type hands a non-empty list to a task on
 * the repository handler, but only while there is no Bluetooth adapter or Bluetooth is off.
 */
package app.devicecard5;

import androidx.lifecycle.Observer;

import app.bluetooth.BluetoothController;
import app.devicecard3.ActionRunnable;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;

import java.util.List;

public final class RepositoryObserver implements Observer {
    public final int type;
    public final EarDeviceCardRepository repository;

    public RepositoryObserver(EarDeviceCardRepository earDeviceCardRepository, int i) {
        this.type = i;
        this.repository = earDeviceCardRepository;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        EarDeviceCardRepository earDeviceCardRepository = this.repository;
        int i = this.type;
        // The list is read only in the non-zero branch; type 0 ignores the value.
        List list = (List) obj;
        switch (i) {
            case 0:
                earDeviceCardRepository.initBondDevices("accountDeviceChange");
                return;
            default:
                List deviceList = list;
                // With an adapter present and Bluetooth on, the change is only logged as skipped;
                // an empty list is dropped as well.
                if (earDeviceCardRepository.bluetoothAdapter == null || !BluetoothController.Companion.getInstance().isEnabled()) {
                    if (!AppContext.isEmpty(deviceList)) {
                        earDeviceCardRepository.handler.post(new ActionRunnable(12, deviceList));
                        return;
                    }
                    return;
                }
                LogUtil2.debug("EarDeviceCardRepository", "updateDeleteAccountBondDeviceId bluetoothAdapter is on, return!");
                return;
        }
    }
}
