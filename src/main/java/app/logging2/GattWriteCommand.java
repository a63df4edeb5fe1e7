/*
 * GATT callback that writes one byte array to a characteristic when onGattReady hands it a
 * connection. A write that cannot be made is only logged. The callback learns of failure through
 * onGattError and of success through reset.
 */
package app.logging2;

import app.bluetooth.spp.ResultCallback;
import app.bluetooth6.BtServiceHelper;
import app.device2.BtLog;
import com.oplus.melody.common.util.LogUtil2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public final class GattWriteCommand extends BaseGattCallback {
    public final BluetoothGattCharacteristic characteristic;
    public final byte[] data;
    public final ResultCallback<Void> callback;

    public GattWriteCommand(BluetoothGattCharacteristic characteristic, byte[] data, ResultCallback<Void> callback) {
        this.tag = "write";
        this.characteristic = characteristic;
        // 2 is BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, a write with response. This changes
        // the passed characteristic object itself, and onGattReady reads the type back from it.
        characteristic.setWriteType(2);
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final void onGattReady(BluetoothGatt gatt) {
        byte[] data = this.data;
        BtLog.logLazy("m_bt_le.GattWriteCommand", new LogMessageSupplier2(0, this));
        // A null connection only logs and returns; the callback is not told here.
        if (gatt == null) {
            BtLog.logWarning("m_bt_le.GattWriteCommand", "execute, gatt is null");
            return;
        }
        try {
            BluetoothGattCharacteristic characteristic = this.characteristic;
            // This overload returns a BluetoothStatusCodes value, where 0 is SUCCESS. Any other
            // code is logged with the data in hex and the callback is not called. Thrown errors
            // are caught and logged.
            int resultCode = gatt.writeCharacteristic(characteristic, data, characteristic.getWriteType());
            if (resultCode != 0) {
                BtLog.logWarning("m_bt_le.GattWriteCommand", "execute, Failed to write characteristic, resultCode: " + resultCode + ", data: " + BtServiceHelper.bytesToHex(data));
            }
        } catch (Throwable e) {
            BtLog.logError("m_bt_le.GattWriteCommand", "execute", e);
        }
    }

    @Override
    public final void onGattError(RuntimeException exception) {
        LogUtil2.log(5, BtLog.buildTag("m_bt_le.GattWriteCommand"), "onError", exception);
        ResultCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public final void reset() {
        // Success is reported to the callback from reset(), not from the write itself.
        ResultCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public final String toString() {
        String tag = this.tag;
        byte[] data = this.data;
        return "m_bt_le.GattWriteCommand{cmd = " + tag + "}, len: " + data.length + ", data: " + BtServiceHelper.bytesToHex(data);
    }
}
