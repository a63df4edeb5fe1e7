/*
 * Builds one of two log lines lazily from three stored values whose meaning depends on kind. Kind
 * 0 reports status, upgradeType and the address appended by appendLogTag. Any other kind prints
 * status as rssi, upgradeType through intToBase64Upper as the product id, and address, masked with
 * maskName, as the device name.
 */
package app.firmware;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

import app.hearing2.SessionCallbacks;
import app.util.SharedUtils;
import com.oplus.melody.app.bluetooth.BluetoothBroadcastReceiver;

public final class UpgradeLogMessage implements Supplier {
    public final int kind;
    public final int status;
    public final int upgradeType;
    public final String address;

    @Override
    public final Object get() {
        String address = this.address;
        int upgradeType = this.upgradeType;
        int status = this.status;
        switch (kind) {
            case 0:
                return SessionCallbacks.appendLogTag(address, new StringBuilder("startForegroundUpgrade upgradeStatus=").append(status).append(" upgradeType=").append(upgradeType).append(" address="));
            default:
                int defaultValue = BluetoothBroadcastReceiver.defaultValue;
                return "handleMelodyBtPermissionAndBasicFunctions rssi=" + status + " productId = " + SharedUtils.intToBase64Upper(upgradeType) + " devName = " + LogUtil2.maskName(address);
        }
    }

    public UpgradeLogMessage(int status, int upgradeType, String address, int kind) {
        this.kind = kind;
        this.status = status;
        this.upgradeType = upgradeType;
        this.address = address;
    }
}
