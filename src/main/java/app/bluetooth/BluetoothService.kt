package app.bluetooth

import android.bluetooth.BluetoothAdapter

/**
 * The app's Bluetooth service as the start tasks resolve it from the dependency container:
 * refresh puts the adapter's present state into the per-process BluetoothController.
 */
open class BluetoothService {

    open fun refresh() {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return
        BluetoothController.getInstance().setState(adapter.state)
    }
}
