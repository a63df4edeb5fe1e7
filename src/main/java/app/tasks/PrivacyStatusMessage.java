/*
 * Log text about the owner's binding state. Kind 0 prints the interface object itself, and any
 * other kind prints only whether it is null. Both read the owner's fields when get runs, not at
 * construction.
 */
package app.tasks;

import java.util.function.Supplier;

public final class PrivacyStatusMessage implements Supplier {
    public final int kind;
    public final MyDeviceInterfaceAgent owner;

    public PrivacyStatusMessage(MyDeviceInterfaceAgent myDeviceInterfaceAgent, int i) {
        this.kind = i;
        this.owner = myDeviceInterfaceAgent;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        MyDeviceInterfaceAgent myDeviceInterfaceAgent = this.owner;
        switch (i) {
            case 0:
                return "safeGetMyDevicePrivacyStatementAccepted mBound:" + myDeviceInterfaceAgent.bound + " mDevicesInterface is :" + myDeviceInterfaceAgent.devicesInterface;
            default:
                return "safeSetHeadsetWear mBound:" + myDeviceInterfaceAgent.bound + " mDevicesInterface is null:" + (myDeviceInterfaceAgent.devicesInterface == null);
        }
    }
}
