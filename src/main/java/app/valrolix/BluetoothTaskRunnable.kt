package app.valrolix

import android.bluetooth.BluetoothAdapter
import app.bluetooth.BluetoothController

/**
 * ValroLixManager's Bluetooth task: when run, it puts the adapter's present state into the
 * per-process BluetoothController, so discovery decisions read a current Bluetooth state.
 */
class BluetoothTaskRunnable : Runnable {
    override fun run() {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return
        BluetoothController.getInstance().setState(adapter.state)
    }
}
