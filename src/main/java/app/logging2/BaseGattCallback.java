/*
 * Abstract base whose subclasses handle a ready GATT or an error; reset does nothing unless
 * overridden.
 */
package app.logging2;

import android.bluetooth.BluetoothGatt;

abstract public class BaseGattCallback {
    public String tag;

    public void reset() {
    }

    public abstract void onGattReady(BluetoothGatt gatt);

    public abstract void onGattError(RuntimeException exception);
}
