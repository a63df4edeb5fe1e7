package app.bluetooth4

import androidx.lifecycle.LiveData
import app.feature.BaseRepository
import holder.AppHolder
import app.registry.KoinApp
import java.util.concurrent.CompletableFuture

abstract class AbstractEarphoneController : BaseRepository(29000) {

    object Provider {
        @JvmStatic
        fun getInstance(): AbstractEarphoneController {
            // Throws IllegalStateException if called before the Koin application has been started.
            val app = AppHolder.delegate
                ?: throw IllegalStateException("KoinApplication has not been started")

            // Resolves by class alone, with no qualifier and no parameters.
            return (app.koin as KoinApp).resolver.resolve(
                AbstractEarphoneController::class,
                null,
                null
            ) as AbstractEarphoneController
        }
    }

    abstract fun connectAsync(address: String): CompletableFuture<Boolean>

    abstract fun getStateLiveData(): LiveData<DeviceCard>

    abstract fun setState(state: DeviceCard?)

    abstract fun disconnect()

    abstract fun hasDevice(address: String): Boolean
}
