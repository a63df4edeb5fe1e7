/*
 * Runnable holding one object and two ints, whose run either logs an MTU change for a GATT
 * connection or reports an LE connection through SharedUtils.trackLeConnectSpp. The constructor's
 * last argument picks the branch, so what payload, status and code mean depends on it.
 */
package app.logging2;

import app.device2.BtLog;
import app.earphone.BluetoothConnection;
import app.earphone.ConnectionListener;
import app.util.SharedUtils;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

import java.util.Objects;

public final class CallbackTask implements Runnable {

    public final int kind;
    public final Object payload;
    public final int status;
    public final int code;

    @Override
    public final void run() {
        // kind 0 handles an MTU change; any other kind tracks an LE connection for an address
        switch (this.kind) {
            case 0:
                // For kind 0 the payload must be a GattConnection.GattCallback, or the cast throws
                // ClassCastException.
                GattConnection.GattCallback callback1 = (GattConnection.GattCallback) this.payload;
                if (LogUtil2.isLoggable()) {
                    // status is logged as the new MTU and code as the status; for example, new
                    // CallbackTask(cb, 247, 0, 0) logs "new mtu: 247, status 0".
                    BtLog.logInfo("m_bt_le.GattConnection", "onMtuChanged new mtu: " + this.status + ", status " + this.code + ", " + callback1.owner);
                }
                GattConnection connection = callback1.owner;
                GattDevice.CloseCallback callback = connection.callback;
                // With no close callback on the connection, the log line is all that happens.
                if (callback != null) {
                    BluetoothConnection connection2 = callback.owner;
                    Objects.toString(connection2);
                    for (ConnectionListener listener : connection2.listeners) {
                        listener.getClass();
                    }
                    return;
                }
                return;
        }
        // For any other kind the payload must be the device address as a String.
        String address = (String) this.payload;
        EarphoneDTO earphoneDTO = EarphoneRepository2.getInstance().getEarphoneByAddress(address);
        // An address with no earphone record reports nothing.
        if (earphoneDTO != null) {
            String productId = earphoneDTO.getProductId();
            // status goes in first, a fixed 0 second and code third, together with the product id,
            // MAC address and device name from the record.
            SharedUtils.trackLeConnectSpp(this.status, 0, this.code, productId, earphoneDTO.getMacAddress(), EarphoneUtils.getDeviceName(earphoneDTO));
        }
    }

    /**
     * The arguments are stored in a different order than they are passed: n3 becomes kind, n
     * becomes status and n2 becomes code.
     */
    public CallbackTask(Object obj, int n, int n2, int n3) {
        this.kind = n3;
        this.payload = obj;
        this.status = n;
        this.code = n2;
    }
}
