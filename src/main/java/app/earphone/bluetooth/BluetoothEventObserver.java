package app.earphone.bluetooth;

import androidx.lifecycle.Observer;

import app.devicecard.DeviceSyncHandler;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;

/**
 * Observes the Bluetooth events received for a target; kind picks the target type and what an
 * event does to it. Kind 1: a device whose info is ready (event 1048649) starts the sync handler's
 * connection work.
 */
public final class BluetoothEventObserver implements Observer<Object> {
    public final int kind;
    public final Object target;

    public BluetoothEventObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 1: {
                BluetoothReceiveDTO<?> dto = (BluetoothReceiveDTO<?>) value;
                if (dto != null && dto.getEventId() == 1048649 && dto.getData() instanceof DeviceInfo) {
                    ((DeviceSyncHandler) this.target).onConnectStart();
                }
                return;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + this.kind);
        }
    }
}
