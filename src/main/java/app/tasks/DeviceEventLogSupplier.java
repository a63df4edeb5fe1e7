/*
 * Builds a device-event log message when get is called, worded as an update or a removal depending
 * on mode, with the MAC address masked through LogUtil2.
 */
package app.tasks;

import com.oplus.mydevices.sdk.device.DeviceInfo;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final class DeviceEventLogSupplier implements Supplier {

    public final int mode;
    public final DeviceInfo deviceInfo;

    public DeviceEventLogSupplier(DeviceInfo deviceInfo, int mode) {
        this.mode = mode;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public final Object get() {
        // Mode 0 matches the empty case, leaves the switch and reaches the removal message below;
        // every other mode returns the update message from the default branch.
        switch (this.mode) {
            default: {
                String message = "notifyDeviceStatusChanged data change, update, " + LogUtil2.maskAddress(this.deviceInfo.getMacAddress());
                return message;
            }
            case 0: 
        }
        String removeMessage = "notifyEvent remove device address:" + LogUtil2.maskAddress(this.deviceInfo.getMacAddress());
        return removeMessage;
    }
}
