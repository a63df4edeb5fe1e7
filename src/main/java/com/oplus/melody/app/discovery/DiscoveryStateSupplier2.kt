/*
 * Supplies either a log message or a boolean, chosen by kind. Kind 0 returns a text describing the
 * stored statement-acceptance and exit-limit preferences. Any other kind checks whether audio
 * sharing can be offered now: it requires the helper's enabled check and a share audio service
 * whose isA2dpSharingAvailable call returns true, then logs the result.
 */
package com.oplus.melody.app.discovery

import com.oplus.melody.common.util.LogUtil2
import app.detail.ActivityResultLogSupplier
import app.async.ClassRef
import app.async.ShareAudioHelper
import app.ai.helpers.MelodyPreferences2
import app.debug.messages.BooleanLogSupplier
import java.util.function.Supplier

/**
 * Any kind other than 0 takes the sharing branch.
 */
class DiscoveryStateSupplier2(val kind: Int) : Supplier<Any> {

    override fun get(): Any {
        when (kind) {
            0 -> {
                return "checkShowStatementActivity isPrivacyStatementAccepted = " +
                        MelodyPreferences2.isStatementAccepted()
                        .toString() + ", isUserExitStatement = " +
                        MelodyPreferences2.isStatementExitTimesReached().toString()
            }

            else -> {
                // Whether audio sharing can be offered right now
                val isShareAudioEnabledNow = ShareAudioHelper.isShareAudioEnabledNow()
                // Stays false unless sharing is enabled and the service reports availability.
                var z = false
                if (isShareAudioEnabledNow) {
                    val shareAudioService: Any? =
                        ShareAudioHelper.shareAudioService.value
                    var isA2dpSharingAvailable = false
                    if (shareAudioService != null) {
                        // The method is called by name on the service object; the result is
                        // compared to true, so null or any non-boolean result counts as
                        // unavailable.
                        val result = ClassRef.from(shareAudioService).callMethod("isA2dpSharingAvailable")
                        LogUtil2.logDebug(
                            "ShareAudioHelper",
                            ActivityResultLogSupplier(2, result)
                        )
                        isA2dpSharingAvailable = result == true
                    }
                    if (isA2dpSharingAvailable) {
                        z = true
                    }
                }
                LogUtil2.logDebug("DiscoveryDialogViewModel", BooleanLogSupplier(26, z))
                return z
            }
        }
    }
}
