package app.detail

import app.bluetooth5.BluetoothService2
import java.util.function.Supplier

/**
 * Asked off the main thread when the detail page's device changes connection state (kind 0):
 * whether the device of [snapshot] has LE Audio turned on.
 */
class NoiseUtils(private val snapshot: ConnectionStateSnapshot, private val kind: Int) : Supplier<Boolean> {
    override fun get(): Boolean = BluetoothService2.ServiceLocator.getInstance().isLeAudioOpen(snapshot.address)
}
