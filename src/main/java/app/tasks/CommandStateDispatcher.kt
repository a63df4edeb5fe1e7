/*
 * Uses the same kind switch for results that need no captured target. Kinds 0 to 2 call a
 * disconnect, terminate or camera command handler. Every other kind logs the outcome of an
 * ear-scan stop command.
 */
package app.tasks

import app.devicecard2.SdkServiceBase
import app.feature.FeatureModule
import app.logging.LogHelper
import com.oplus.melody.alive.component.clicktakephoto.CameraManager
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.CommandResult
import java.util.function.Consumer

/**
 * Consumer shared by several callbacks; [kind] selects which one handles the value.
 */
class CommandStateDispatcher(@JvmField val kind: Int) : Consumer<Any?> {
    override fun accept(result: Any?) {
        when (kind) {
            0 -> (result as SdkServiceBase).onDisconnect()
            1 -> (result as FeatureModule).terminate()
            2 -> CameraManager.onSetCommandResult(result as CommandResult)
            else -> {
                // This cast throws if result is not a CommandResult and otherwise smart-casts it.
                // Status 0 is logged as success; any other status is logged with the full result.
                result as CommandResult
                if (result.setCommandStatus == 0) {
                    LogUtil2.info("EarScanFragmentV2", "stopEarScan send success...")
                } else {
                    LogHelper.logWithValue("stopEarScan send, setCommandState:", LogUtil2.toLogString(result), "EarScanFragmentV2")
                }
            }

        }
    }
}
