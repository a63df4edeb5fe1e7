/*
 * Routes one Consumer callback to one of many handlers, chosen by the integer kind given at
 * construction. target carries the object each handler needs. Most kinds pass the result to a
 * lambda or static helper, or call a method on a service that arrives as the result. Kind 28 sets
 * up an audio Visualizer for a hearing-detection fragment. Any kind not listed is treated as a
 * command result for the detecting fragment.
 */
package app.tasks

import android.database.MatrixCursor
import android.media.audiofx.Visualizer
import app.async.IntStateLogMessage
import app.bluetooth5.BluetoothService2
import app.devicecard2.EarphoneService
import app.valrolix.DeviceInfoHolder
import carousel.dress.ui.CarouselLambda
import app.dress.ThemeApplyAction
import app.earphone2.EarphoneActionFunction
import androidx.core.content.ContextCompat
import app.hearing3.FftDataCaptureListener
import app.hearing3.HearingEnhanceDetectFragment
import app.hearing3.HearingEnhancementDetectingFragment
import app.guide.sound.DispatchLambda
import com.oplus.melody.alive.provider.MelodyAliveWhitelistProvider
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.checkitem.CheckItem
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.scan.ScanDeviceInfo
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import java.util.function.Consumer

/**
 * Consumer shared by several callbacks; [kind] selects which one handles the value.
 */
class ActionDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) : Consumer<Any?> {
    /**
     * Every cast is unchecked, so pairing a kind with the wrong target or result type throws
     * ClassCastException. Kinds 16 and 17 route the value the same way.
     */
    override fun accept(result: Any?) {
        // Kinds not listed here, such as 1, 3 or 4, all fall into else, so an unexpected kind
        // casts result to EarphoneAddressStatus.
        when (kind) {
            0 -> {
                val service = result as EarphoneService
                val agent = target as MyDeviceInterfaceAgent
                // The connection mode comes from the device's linkageVersion and is set before the
                // scan mode, which comes from its feature value.
                service.setConnectionMode(agent.deviceInfo.linkageVersion)
                service.setScanMode(agent.deviceInfo.feature)
            }

            2 -> (result as BluetoothService2).requestLeAudioInfo(target as String)
            5 -> (target as DispatchLambda)(result)
            7 -> HiQualityAudioItem.invokeCallback(target as EarphoneActionFunction, result)
            9 -> MelodyAliveWhitelistProvider.addRowWithContent(target as MatrixCursor, result as WhitelistConfigDTO)
            11 -> CheckCategoryManager.onCheckItem(target as CheckCategoryManager, result as CheckItem)
            16 -> (target as ThemeApplyAction)(result)
            17 -> (target as ThemeApplyAction)(result)
            20 -> (target as CarouselLambda)(result)
            22 -> (result as EarphoneService).clearDeviceCache((target as DeviceInfoHolder).address)
            24 -> (result as EarphoneService).onScanResult(target as ScanDeviceInfo)
            // This kind ignores the result value.
            27 -> (target as HearingEnhancementActivity).onDetectionFinished()
            28 -> {
                // The result is the audio session id given to the Visualizer constructor.
                val sessionId = result as Int
                val fragment = target as HearingEnhanceDetectFragment
                try {
                    LogUtil2.debug("HearingEnhancementDetectCompleteFragment", IntStateLogMessage(sessionId, 9))
                    // Any earlier visualizer is released before the field is overwritten, so the
                    // old one is not dropped while still held.
                    fragment.releaseVisualizer()
                    val visualizer = Visualizer(sessionId)
                    fragment.audioVisualizer = visualizer
                    // Uses the largest capture size. The listener rate is a quarter of the
                    // maximum: with a maximum of 20000 mHz it gets 5000 mHz, five captures a
                    // second. Both waveform and FFT data are requested.
                    visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1])
                    visualizer.setDataCaptureListener(FftDataCaptureListener(fragment), Visualizer.getMaxCaptureRate() / 4, true, true)
                    visualizer.setEnabled(true)
                } catch (e: Exception) {
                    // A setup failure, for example without RECORD_AUDIO, is only logged, with the
                    // current permission state in the message.
                    LogUtil2.exception(
                        "HearingEnhancementDetectCompleteFragment",
                        "initVisualizer, checkCallPhonePermission: "
                            + ContextCompat.checkSelfPermission(AppContext.context, "android.permission.RECORD_AUDIO"),
                        e
                    )
                }
                // The wave animation starts, and the flag is set, even when the visualizer setup
                // failed.
                fragment.waveAnimator.start()
                fragment.isWaveStarted = true
            }
            else -> {
                val commandResult = result as EarphoneAddressStatus
                val fragment = target as HearingEnhancementDetectingFragment
                // Status 0 is logged as success and starts the wave. waveView is nullable, so
                // nothing is drawn if it is absent.
                if (commandResult.setCommandStatus == 0) {
                    LogUtil2.info("HearingEnhancementDetectingFragment", "switchCurrentNodeEnhancementInfo send success...")
                    fragment.waveView?.startWave()
                } else {
                    LogUtil2.warn(
                        "HearingEnhancementDetectingFragment",
                        "switchCurrentNodeEnhancementInfo send, setCommandState:" + LogUtil2.toLogString(commandResult)
                    )
                }
            }

        }
    }
}
