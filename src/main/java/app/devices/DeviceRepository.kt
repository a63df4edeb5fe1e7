/*
 * Declares the device-list contract (a count, an observable list, saving and a lookup by address),
 * plus one process-wide instance created on first access.
 */
package app.devices

import androidx.lifecycle.LiveData
import app.bluetooth.RepositoryFactory
import app.feature.BaseRepository

abstract class DeviceRepository : BaseRepository(13000) {

    companion object {
        /**
         * Synchronized lazy init builds the instance once, even if several threads read it first.
         */
        val instance: DeviceRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RepositoryFactory(3).invoke() as DeviceRepository
        }
    }

    abstract fun getCount(): Int

    abstract fun observeDevices(): LiveData<List<DeviceInfo2>>

    abstract fun saveDevice(
        address: String,
        name: String?,
        id: String?,
        cover: String?
    )

    abstract fun hasDevice(address: String?): Boolean

}
