package app.transform

import app.ai.helpers.ZipConfigUtils
import app.qualifier.AcLog
import app.settings.resource.DeviceState
import com.oplus.melody.common.util.AppContext
import java.io.File

/**
 * Maps the result of a resource step, picked by kind. Kind 15: the product's control resource
 * (its unpacked folder) to the device picture that the dress page shows as its default cover;
 * null when the resource has no such picture on disk.
 */
class ResultMapper(val kind: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        return when (kind) {
            15 -> {
                val config = ZipConfigUtils.parseConfig(result as File?, DeviceState::class.java) ?: return null
                AcLog.resolveFile(AppContext.context, config.detailImageRes, config.rootPath)
            }
            else -> throw IllegalArgumentException("ResultMapper kind $kind")
        }
    }
}
