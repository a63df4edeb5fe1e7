/*
 * Holds the BrClientDevice that a connection reports its connect and loss events to.
 */
package app.bluetooth.spp;

import bluetooth.client.BrClientDevice;

public final class DeviceHolder {
    public final BrClientDevice device;

    public DeviceHolder(BrClientDevice device) {
        this.device = device;
    }
}
