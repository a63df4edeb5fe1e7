package app.bluetooth5

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.LiveData
import app.feature.BaseRepository
import org.koin.core.context.GlobalContext

/**
 * bluetooth 服务二
 */
abstract class BluetoothService2 : BaseRepository(25000) {

    abstract val nameLiveData: LiveData<String>
    abstract fun getDeviceAddress(address: String?): String?
    abstract fun isSupportedDevice(device: BluetoothDevice?): Boolean
    abstract fun connect(fullDeviceAddress: String): Boolean
    abstract fun disconnect(fullDeviceAddress: String): Boolean
    abstract fun forget(address: String?)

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
