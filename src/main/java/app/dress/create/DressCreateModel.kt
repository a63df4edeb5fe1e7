/*
 * Abstract base for a dress item being created: constructor values fix its identity, while mutable
 * nullable fields record files, timing, progress flags and retries. Subclasses supply isValid.
 */
package app.dress.create

import app.settings.resource.DressResource
import com.oplus.melody.common.util.LogUtil2
import java.io.File

abstract class DressCreateModel(
    val productId: String,
    val colorId: String,
    val extra: String?,
    val category: String?,
) {

    var name: String? = null

    var iconHolder: DressResource? = null

    var cacheFile: File? = null

    var outputFile: File? = null

    var path: String? = null

    var isReady: Boolean? = null

    var startTime: Long? = null

    var endTime: Long? = null

    var isRunning: Boolean? = null

    var isComplete: Boolean? = null

    var retryCount: Int? = null

    var isPaused: Boolean = false

    var isCancelled: Boolean = false

    val pendingKeys = LinkedHashSet<Any>()

    abstract fun isValid(): Boolean

    open fun updateIcon(id: Long, forced: Boolean) {
        LogUtil2.logSupplied("DressCreateTmp", FileStateLogSupplier(id, 0, forced))
        if (forced) {
            // Only a forced update changes the icon, naming it icon_<id>.png, so id 7 gives
            // icon_7.png; a null holder skips it.
            iconHolder?.setIcon("icon_$id.png")
        }
    }
}
