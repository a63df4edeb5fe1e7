/*
 * Captures one device's address, connection state and per-side in-ear state from a DeviceInfo at
 * construction and exposes them read-only. Later changes to that DeviceInfo are not reflected
 * here.
 */
package bluetooth.device;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.StatusInfo;
import com.oplus.melody.common.data.BtEventData;

import java.util.List;

public class DeviceEvent extends BtEventData {
    private String mAddress;
    private boolean mConnected;
    private int mEventId;
    private boolean mLeftInEar;
    private boolean mRightInEar;

    public DeviceEvent(int eventId, DeviceInfo deviceInfo) {
        this.mEventId = eventId;
        this.mAddress = deviceInfo.getDeviceAddress();
        // The device counts as connected when either the headset or the A2DP connect state equals
        // 2.
        this.mConnected = deviceInfo.getDeviceHeadsetConnectState() == 2 || deviceInfo.getDeviceA2dpConnectState() == 2;
        // Device type 1 is the left earbud, 2 the right one.
        this.mLeftInEar = isInEar(deviceInfo.getStatusInfo(), 1);
        this.mRightInEar = isInEar(deviceInfo.getStatusInfo(), 2);
    }

    /**
     * Returns true as soon as any entry of the requested device type reports in-ear, so among
     * duplicate entries for one side a single in-ear entry is enough. A null list, an empty list
     * or no matching entry yields false.
     */
    public static boolean isInEar(List<StatusInfo> list, int deviceType) {
        if (list == null) {
            return false;
        }
        for (StatusInfo statusInfo : list) {
            if (statusInfo.getDeviceType() == deviceType && statusInfo.isInEar()) {
                return true;
            }
        }
        return false;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public boolean getConnected() {
        return this.mConnected;
    }

    public int getEventId() {
        return this.mEventId;
    }

    public boolean getLeftInEar() {
        return this.mLeftInEar;
    }

    public boolean getRightInEar() {
        return this.mRightInEar;
    }
}
