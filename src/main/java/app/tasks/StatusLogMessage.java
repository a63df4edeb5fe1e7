/*
 * Builds binding-state log text for four owner operations. Kind 0 prints the interface object
 * itself; kinds 1 and 2, and the sync-status wording used for any kind above 2, print only whether
 * it is null.
 */
package app.tasks;

import java.util.function.Supplier;

public final class StatusLogMessage implements Supplier {
    public final int kind;
    public final MyDeviceInterfaceAgent owner;

    public StatusLogMessage(MyDeviceInterfaceAgent myDeviceInterfaceAgent, int i) {
        this.kind = i;
        this.owner = myDeviceInterfaceAgent;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        MyDeviceInterfaceAgent myDeviceInterfaceAgent = this.owner;
        // The owner's fields are read at evaluation time, so the text shows the bind state at the
        // moment the log line is produced.
        switch (i) {
            case 0:
                return "safeBindOrUnbindAccount mBound:" + myDeviceInterfaceAgent.bound + " mDevicesInterface is :" + myDeviceInterfaceAgent.devicesInterface;
            case 1:
                return "manualDisconnect mBound:" + myDeviceInterfaceAgent.bound + " mDevicesInterface is null:" + (myDeviceInterfaceAgent.devicesInterface == null);
            case 2:
                return "setUnActive mBound:" + myDeviceInterfaceAgent.bound + " mDevicesInterface is null:" + (myDeviceInterfaceAgent.devicesInterface == null);
            default:
                return "safeSyncEarphoneStatus mBound:" + myDeviceInterfaceAgent.bound + " mDevicesInterface is null:" + (myDeviceInterfaceAgent.devicesInterface == null);
        }
    }
}
