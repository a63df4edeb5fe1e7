/*
 * Runs one step of a MelteTecTask, chosen by type. Type 0 fetches a StringCallback from Koin's
 * global context, hands it the device address and then resets the task; it throws
 * IllegalStateException if Koin has not started. Any other type checks that the GATT service has
 * both its read and write characteristics, resets the task if either is missing, and otherwise
 * sets shouldReadAccountKeyFilter and enables notifications.
 */
package meltetec

import android.bluetooth.BluetoothGattCharacteristic
import com.oplus.melody.common.util.LogUtil2

class DeviceTaskRunnable(melteTecTask: MelteTecTask, type: Int) : Runnable {

    override fun run() {
        when (this.mType) {
            0 -> {
                val koinApplication = org.koin.core.context.GlobalContext.getKoinApplicationOrNull()
                    ?: throw IllegalStateException("KoinApplication has not been started")
                (koinApplication.koin.get<Any>(StringCallback::class, null, null) as StringCallback).onResult(
                    this.mDevice.deviceAddress
                )
                // Reset comes after onResult, so the callback gets the address before the task is
                // reset.
                this.mDevice.reset()
            }
            else -> {
                LogUtil2.d(
                    "AutoBTBondTask",
                    GattConnectLogSupplier(this.mDevice, 1)
                )
                val bluetoothGattCharacteristic: BluetoothGattCharacteristic? =
                    this.mDevice.findCharacteristic(
                        MelteTecTask.SERVICE_UUID,
                        MelteTecTask.READ_CHARACTERISTIC_UUID
                    )
                // The read characteristic is checked first; when it is missing, the task resets
                // without looking up the write characteristic.
                if (bluetoothGattCharacteristic == null) {
                    LogUtil2.e(
                        "AutoBTBondTask",
                        "setupService readCharacteristic is null! address = " + this.mDevice.address
                    )
                    this.mDevice.reset()
                    return
                }
                if (this.mDevice.findCharacteristic(
                        MelteTecTask.SERVICE_UUID,
                        MelteTecTask.WRITE_CHARACTERISTIC_UUID
                    ) == null
                ) {
                    LogUtil2.e(
                        "AutoBTBondTask",
                        "setupService writeCharacteristic is null! address = " + this.mDevice.address
                    )
                    this.mDevice.reset()
                    return
                }
                // The flag is already true by the time enableNotification runs.
                this.mDevice.shouldReadAccountKeyFilter = true
                this.mDevice.enableNotification()
            }
        }
    }

    val mDevice: MelteTecTask = melteTecTask

    val mType: Int = type
}
