/*
 * Runs one call on a MyDeviceInterfaceAgent with a stored MAC address, TriangleInfo and flag: mode
 * 0 calls setUnActive, and any other mode calls syncEarphoneStatus.
 */
package app.tasks;

import com.oplus.melody.btsdk.api.data.TriangleInfo;

public final class TriangleInfoTask implements Runnable {

    public final int mode;
    public final MyDeviceInterfaceAgent target;
    public final boolean enabled;
    public final TriangleInfo info;
    public final String macAddress;

    public TriangleInfoTask(MyDeviceInterfaceAgent myDeviceInterfaceAgent, String macAddress, TriangleInfo triangleInfo, boolean enabled, int mode) {
        this.mode = mode;
        this.target = myDeviceInterfaceAgent;
        this.macAddress = macAddress;
        this.info = triangleInfo;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        // Mode 0 hits the empty case after default, leaves the switch and falls through to
        // setUnActive below; other modes return from the default branch.
        switch (this.mode) {
            default: {
                this.target.syncEarphoneStatus(this.macAddress, this.info, this.enabled);
                return;
            }
            case 0: 
        }
        this.target.setUnActive(this.macAddress, this.info, this.enabled);
    }
}
