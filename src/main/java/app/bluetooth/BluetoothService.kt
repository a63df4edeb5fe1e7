package app.bluetooth

/**
 * The Bluetooth service that the startup task looks up in Koin and asks to read the Bluetooth
 * state again.
 */
interface BluetoothService {
    fun refresh()
}
