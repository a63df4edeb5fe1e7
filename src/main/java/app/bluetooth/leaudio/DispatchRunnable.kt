package app.bluetooth.leaudio

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import carousel.EquipmentCarouselRepository
import com.oplus.melody.model.repository.earphone.EquipmentEncryptRepository
import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselDTO
import app.logging2.GattConnection
import app.logging2.GattDevice
import app.device2.BtLog
import app.debug.messages.MessageSupplier
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The kind value selects the action. The meanings of target, code and value depend on that kind.
 */
class DispatchRunnable : Runnable {
    @JvmField
    val kind: Int

    @JvmField
    val target: Any?

    @JvmField
    val code: Int

    @JvmField
    val value: Any?

    constructor(writer: androidx.profileinstaller.b_2?, code: Int, serializable: Serializable?) {
        // This constructor always builds kind 6, which is handled by the last branch.
        kind = 6
        target = writer
        this.code = code
        value = serializable
    }

    override fun run() {
        when (kind) {
            // Kind 0 forwards a profile service connection, with code as the profile id.
            0 -> {
                (target as BluetoothProfile.ServiceListener).onServiceConnected(code, (value as BluetoothProfile?))
                return
            }
            1 -> {
                val callback = target as GattConnection.GattCallback
                BtLog.logLazy("m_bt_le.GattConnection", MessageSupplier(29, value as BluetoothGatt?))
                val gattDevice = callback.owner
                // A code of 0 is BluetoothGatt.GATT_SUCCESS. On success, state 2 is set, retries
                // are reset and notifications are enabled. Any other status sets state 3 and
                // reports error 2008.
                if (code == 0) {
                    BtLog.logInfo("m_bt_le.GattConnection", "onServicesDiscovered Succeed")
                    // Only gattState is written under the device lock. retryCount is not.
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
                (target as EquipmentEncryptRepository).encryptDao.update(code, data)
                return
            }
            3 -> {
                val registry: f.d_2 = target as d.h_2.g
                val result = (value as g.a_2.a_3).a
                // registry.a maps the request code to a key. An unknown code is ignored.
                val key = registry.a.get(code) as String?
                if (key != null) {
                    val callbackAndContract = registry.e.get(key) as f.d_2.a_2?
                    if (callbackAndContract?.a == null) {
                        // With no callback registered, the result is stored under the key for
                        // later delivery.
                        registry.g.remove(key)
                        registry.f_4.put(key, result)
                    } else {
                        val callback = callbackAndContract!!.a
                        // The callback runs only if the key was still in registry.d, so a result
                        // is delivered at most once.
                        if (registry.d.remove(key)) {
                            callback.d(result)
                        }
                    }
                }
                return
            }
            4 -> {
                val instance = EquipmentCarouselRepository.Companion.getInstance()
                val carousel = (value as EquipmentCarouselDTO)
                instance.saveEquipmentCarousel(carousel.carouselStartTime, (target as String), carousel.carouselId, code)
                return
            }
            5 -> {
                // CopyOnWriteArraySet iterates over a snapshot, so listeners added or removed
                // during the loop do not throw.
                val listeners = target as CopyOnWriteArraySet<h0.q_2.c_2>
                for (holder in listeners) {
                    if (!holder.d) {
                        // A code of -1 skips the call to holder.b.a. Holders with d set are
                        // skipped entirely.
                        if (code != -1) {
                            holder.b.a(code)
                        }
                        // c is set before the action runs on holder.a.
                        holder.c = true
                        (value as h0.q_2.a_2).invoke(holder.a)
                    }
                }
                return
            }
            else -> {
                val writer = target as androidx.profileinstaller.b_2
                val data = value as Serializable?
                writer.b.a(code, data)
                return
            }
        }
    }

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
