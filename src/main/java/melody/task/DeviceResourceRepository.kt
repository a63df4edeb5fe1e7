package melody.task

import app.download.DownloadRepository
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import java.util.concurrent.CompletableFuture

/**
 * The detail page's device model resource: asked of the download repository under the key
 * model_<sku>_<version>, as the popup and control resources are.
 */
class DeviceResourceRepository private constructor() {

    /** Gets (from cache or network) the model resource of the device's resource version. */
    fun query(resId: Int, bizKey: String): CompletableFuture<*> {
        val version = EarphoneUtils.resolveVersion(resId, bizKey)
        return DownloadRepository.getInstance().downloadFromNetwork(version, "${MODE}_${bizKey}_$version", bizKey, MODE, false)
    }

    companion object {
        const val MODE = "model"
        private val INSTANCE by lazy { DeviceResourceRepository() }

        fun getInstance(): DeviceResourceRepository = INSTANCE
    }
}
