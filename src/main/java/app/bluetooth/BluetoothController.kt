package app.bluetooth

import app.feature.BaseRepository
import android.bluetooth.BluetoothDevice
import android.os.Parcelable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.oplus.melody.btsdk.api.data.DeviceInfo

import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.common.util.LogUtil2
import app.async.LiveDataHelper

/**
 * One controller per process: getInstance goes through RepositoryFactory(0), so the main process
 * gets BluetoothControllerImpl and others get BluetoothRepository.
 */
abstract class BluetoothController : BaseRepository(8000) {

    companion object {
        @JvmField
        val instanceLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, RepositoryFactory(0))

        /** The holder the lazy controller lives in. */
        @JvmField
        val HOLDER: Any = InstanceHolder

        @JvmStatic
        fun getInstance(): BluetoothController {
            return instanceLazy.value as BluetoothController
        }
    }

    /** The same per-process controller, for callers that ask through InstanceHolder. */
    object InstanceHolder {
        @JvmStatic
        fun getInstance(): BluetoothController = BluetoothController.getInstance()
    }

    abstract fun connect(bluetoothDevice: BluetoothDevice)

    abstract fun getEnabledData(): LiveData<Boolean>

    abstract fun getProfileState(i: Int, bluetoothDevice: BluetoothDevice): Int

    abstract fun getReceiveData(): LiveData<BluetoothReceiveDTO<out Parcelable>>

    /** The received Bluetooth events, under the name the repositories use. */
    fun getEventLiveData(): LiveData<BluetoothReceiveDTO<out Parcelable>> = getReceiveData()

    /** The device states the received Bluetooth events carry (the events whose data is a DeviceInfo). */
    fun getDeviceStates(): LiveData<DeviceInfo?> =
        LiveDataHelper.transformDirect(
            LiveDataHelper.filter(getReceiveData()) { it?.data is DeviceInfo }
        ) { it?.data as DeviceInfo? }

    abstract fun getState(): Int

    abstract fun getStateData(): LiveData<Int>

    abstract fun isAudioConnected(bluetoothDevice: BluetoothDevice): Boolean

    abstract fun isBonded(bluetoothDevice: BluetoothDevice): Boolean

    abstract fun isConnected(bluetoothDevice: BluetoothDevice): Boolean

    // 12 is BluetoothAdapter.STATE_ON
    fun isEnabled(): Boolean {
        return getState() == 12
    }

    /**
     * Asks the system to remove the bond with the device (BluetoothDevice's hidden removeBond);
     * false when it refuses or the call fails.
     */
    fun removeBond(bluetoothDevice: BluetoothDevice): Boolean {
        return try {
            bluetoothDevice.javaClass.getMethod("removeBond").invoke(bluetoothDevice) as Boolean
        } catch (e: ReflectiveOperationException) {
            LogUtil2.error("BluetoothController", "removeBond failed", e)
            false
        }
    }

    abstract fun setAlias(bluetoothDevice: BluetoothDevice, str: String)

    abstract fun setProfileEnabled(i: Int, bluetoothDevice: BluetoothDevice): Boolean

    abstract fun setScanning(z: Boolean)

    abstract fun setState(i: Int)

}
