package app.bluetooth5

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.oplus.melody.leaudio.model.LeAudioRepository
import org.koin.core.context.GlobalContext

/**
 * bluetooth 服务二: the LE Audio repository (message block 25000) under its own member names.
 */
abstract class BluetoothService2 : LeAudioRepository() {

    abstract val nameLiveData: LiveData<String>
    abstract fun getDeviceAddress(address: String?): String?
    abstract fun isSupportedDevice(device: BluetoothDevice?): Boolean
    abstract fun connect(fullDeviceAddress: String?): Boolean
    abstract fun disconnect(fullDeviceAddress: String?): Boolean
    abstract fun forget(address: String?)

    // LeAudioRepository's members, served by the members above (the server answers the same
    // message codes for both: 25001 isSupportedDevice, 25002 disconnect, 25003 connect,
    // 25004 getDeviceAddress, 25005 forget, 25007 nameLiveData).
    final override fun requestLeAudioInfo(address: String?) = forget(address)

    final override fun getGroupOtherDevice(address: String?): String? = getDeviceAddress(address)

    final override fun isLeOnlyDevice(address: String?): Boolean = disconnect(address)

    final override fun isLeAudioDevice(device: BluetoothDevice?): Boolean = isSupportedDevice(device)

    final override fun isLeAudioOpen(address: String?): Boolean = connect(address)

    private val switchStatusChanged: MediatorLiveData<String> by lazy {
        MediatorLiveData<String>().also { mediator -> mediator.addSource(nameLiveData) { mediator.value = it } }
    }

    final override fun getSwitchStatusChanged(): MediatorLiveData<String> = switchStatusChanged

    companion object {
        const val DEFAULT_STATE = 0
    }

    object ServiceLocator {
        // 从根作用域获取实例
        @JvmStatic
        fun getInstance(): BluetoothService2 {
            // Fails with IllegalStateException when no KoinApplication is held, rather than
            // returning null.
            val application = GlobalContext.getKoinApplicationOrNull()
                ?: throw IllegalStateException("KoinApplication has not been started")
            // Resolves from the root scope with null for both extra arguments; a bound object of
            // another type throws ClassCastException.
            return application.koin.get<Any>(BluetoothService2::class, null, null) as BluetoothService2
        }
    }
}
