/*
 * Runs one of two jobs on the shared OneshotRepository, chosen by kind. Kind 0 tears down the
 * decoder for an address that supports oneshot. Any other kind records a new active earphone. That
 * path resets decoding if it is live for a different address, writes the address to a secure
 * setting, notifies the wakeup package and then stores it as activeAddress. Both paths read and
 * write the repository's isInDecodeMode, decoder and activeAddress directly.
 */
package app.oneshot

import android.content.Intent
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneLogSupplier
import app.settings.SettingsCompat

/**
 * address may be null; the update branch treats null as the empty string everywhere it uses it.
 */
class OneshotEarphoneTask(val repository: OneshotRepository, val address: String?, val kind: Int) : Runnable {

    override fun run() {
        val oneshotRepository = repository
        when (kind) {
            0 -> {
                // Only an entry that is exactly true proceeds; a missing or false entry leaves the
                // decoder untouched.
                if (oneshotRepository.supportOneshotMap[address] == true) {
                    val context = AppContext.context
                    OneshotRepository.sendOneshotIntent(context, address!!, 1, 0)
                    try {
                        // The flag is cleared before the codec calls, so it reads false even if
                        // stop or release throws.
                        oneshotRepository.isInDecodeMode.set(false)
                        val mediaCodec = oneshotRepository.decoder
                        if (mediaCodec != null) {
                            mediaCodec.stop()
                        }
                        val mediaCodec2 = oneshotRepository.decoder
                        if (mediaCodec2 != null) {
                            mediaCodec2.release()
                        }
                    } catch (e: Exception) {
                        LogUtil2.error("OneshotRepository", "checkSendOneshotNotReady release error ", e)
                    }
                    // The reference is dropped outside the try, so it is nulled even when stop or
                    // release failed.
                    oneshotRepository.decoder = null
                }
            }
            else -> {
                // Null is compared as the empty string, so repeating the current address, or null
                // after an empty activeAddress, does nothing.
                if (oneshotRepository.activeAddress != (address ?: "")) {
                    val currentDecodeAddress = oneshotRepository.currentDecodeAddress
                    if (currentDecodeAddress != null && oneshotRepository.isInDecodeMode.get()) {
                        // Decoding is reset only when it is live for a different, non-null
                        // address; a null address leaves decoding running.
                        if (address != null && address != currentDecodeAddress) {
                            LogUtil2.info("OneshotRepository", "onA2dpActiveEarphoneChange active device change in decode mode!")
                            oneshotRepository.resetAllState(ResetReason.ACTIVE_DEVICE_CHANGE)
                        }
                    }
                    try {
                        LogUtil2.debugLazy("OneshotRepository", EarphoneLogSupplier(address, 20))
                        val activeEarphone = address ?: ""
                        val context = AppContext.context
                        SettingsCompat.Secure.putString(context.contentResolver, "melody_oneshot_active_earphone", activeEarphone)
                        // Notify the wakeup service unless the earphone's oneshot switch is known to be off
                        if (address == null || oneshotRepository.switchStateMap[address] == null || oneshotRepository.switchStateMap[address] == 1) {
                            // The broadcast is restricted to the wakeup package, requires a
                            // permission, and carries the same value written to the setting.
                            val intent = Intent("com.oplus.melody.oneshot.ONESHOT_ACTIVE_EARPHONE_CHANGE")
                            intent.setPackage("com.oplus.ovoicemanager.wakeup")
                            intent.putExtra("melody_oneshot_active_earphone", activeEarphone)
                            val intentContext = AppContext.context
                            IntentUtil.sendWithPermission(intentContext, intent, "oplus.permission.OPLUS_COMPONENT_SAFE")
                        }
                    } catch (e: Exception) {
                        LogUtil2.error("OneshotRepository", "updateActiveEarphone", e)
                    }
                    // This is set outside the try, so activeAddress advances even when the setting
                    // write or broadcast failed, and the same address will not trigger them again.
                    oneshotRepository.activeAddress = address ?: ""
                }
            }
        }
    }
}
