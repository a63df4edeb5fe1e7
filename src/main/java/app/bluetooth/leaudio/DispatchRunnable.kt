/*
 * Runs one deferred action chosen by kind, using target, code and value as that action's
 * arguments, so one Runnable class can be posted for several unrelated callbacks. Kind 0 forwards
 * a profile connection to a ServiceListener. Kind 1 finishes GATT service discovery on the device
 * that owns the callback. Kind 2 stores a string through the earphone repository's encryptDao, and
 * kind 4 saves a carousel entry. The fields are set once in a constructor and only read in run.
 */
package app.bluetooth.leaudio

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import carousel.EquipmentCarouselRepository
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselDTO
import app.logging2.GattConnection
import app.logging2.GattDevice
import app.device2.BtLog
import app.debug.messages.MessageSupplier
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet
import java.util.function.Supplier

class DispatchRunnable : Runnable {
    @JvmField
    val kind: Int

    @JvmField
    val target: Any?

    @JvmField
    val code: Int

    @JvmField
    val value: Any?

    override fun run() {
        // Any kind not listed, including 3, returns without doing anything.
        when (kind) {
            0 -> {
                (target as BluetoothProfile.ServiceListener).onServiceConnected(code, (value as BluetoothProfile?))
                return
            }
            1 -> {
                val callback = target as GattConnection.GattCallback
                BtLog.logLazy("m_bt_le.GattConnection", MessageSupplier(29, value as BluetoothGatt?) as java.util.function.Supplier<String>)
                val gattDevice = callback.owner
                // A code of 0 counts as success. Any other value moves the device to state 3 and
                // reports error 2008 to its callback.
                if (code == 0) {
                    BtLog.logInfo("m_bt_le.GattConnection", "onServicesDiscovered Succeed")
                    // gattState is written under the device's lock, while retryCount is reset
                    // outside it. Notification is enabled only after the state has become 2.
                    synchronized(gattDevice) { gattDevice.gattState = 2 }
                    gattDevice.retryCount = 0
                    gattDevice.setNotification(GattDevice.DEFAULT_SERVICE_UUID, GattDevice.NOTIFY_CHARACTERISTIC_UUID)
                } else {
                    BtLog.logVerbose("m_bt_le.GattConnection", "onServicesDiscovered failed")
                    synchronized(gattDevice) { gattDevice.gattState = 3 }
                    gattDevice.callback.onError(2008)
                }
                return
            }
            2 -> {
                val data = (value as String)
                (target as EarphoneRepository).encryptDao.update(code, data)
                return
            }
            4 -> {
                val instance = EquipmentCarouselRepository.Companion.getInstance()
                val carousel = (value as EquipmentCarouselDTO)
                instance.saveEquipmentCarousel(carousel.carouselStartTime, (target as String), carousel.carouselId, code)
                return
            }
        }
    }

    /**
     * The two constructors take code and value in swapped positions. Kotlin picks one by the
     * static types of the second and third arguments.
     */
    constructor(target: Any?, code: Int, value: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.code = code
        this.value = value
    }

    constructor(target: Any?, value: Any?, code: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.value = value
        this.code = code
    }
}
