package app.tasks

import android.database.MatrixCursor
import android.media.audiofx.Visualizer
import app.async.IntStateLogMessage
import app.async.MelodyThreads
import app.bluetooth5.BluetoothService2
import app.detail.DetailMainFragment
import app.detection.DetectionStartedCallback
import app.devicecard2.EarphoneService
import app.devicecard4.AddressLowerCaseNormalizer
import app.devicecard.AcceptAdapter
import app.devicestate.DeviceStateReportLambda
import app.valrolix.DeviceInfoHolder
import app.dress.PersonalDressServiceEntry
import app.dressdetail.DressDetailActivity
import carousel.dress.ui.CarouselLambda
import app.dressdetail.FunctionDispatcher
import app.dresslist.DressFragment
import app.dress.ThemeApplyAction
import app.earphone2.EarphoneActionFunction
import androidx.core.content.ContextCompat
import app.health.SmartHealthRepository
import app.hearing3.EarScanFragmentV2
import app.hearing3.FftDataCaptureListener
import app.hearing3.HearingEnhancementDetectCompleteFragment
import app.hearing3.HearingEnhancementDetectingFragment
import app.logging.LogHelper
import app.search.SearchHomeAction
import app.settingstile.SwitchState
import app.values.IntegerValue
import com.oplus.melody.alive.component.health.module.HealthActivityDetectModule
import com.oplus.melody.alive.component.health.module.HealthDetectCallback
import com.oplus.melody.alive.provider.MelodyAliveProvider
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.checkitem.CheckItem
import com.oplus.melody.model.db.HearingEnhancementEncryptDao
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.CommandResult
import com.oplus.melody.model.scan.ScanDeviceInfo
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.component.detail.adaptivevolume.AdaptiveVolumeItem
import com.oplus.melody.ui.component.detail.connectioninfo.ConnectionInfoItem
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel
import com.oplus.settingstilelib.application.SwitchesProvider
import java.util.function.Consumer

/**
 * Consumer shared by several callbacks; [kind] selects which one handles the value.
 */
class ActionDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) : Consumer<Any?> {
    /**
     * Every cast is unchecked, so pairing a kind with the wrong target or result type throws
     * ClassCastException. Kinds 1 and 6, 14 and 15, and 16 and 17 each route the value the same
     * way.
     */
    override fun accept(result: Any?) {
        when (kind) {
            0 -> {
                val service = result as EarphoneService
                val agent = target as MyDeviceInterfaceAgent
                service.setConnectionMode(agent.deviceInfo.linkageVersion)
                service.setScanMode(agent.deviceInfo.feature)
            }

            1 -> (target as SmartHealthRepository)(result)
            2 -> (result as BluetoothService2).forget(target as String)
            3 -> {
                val fragment = target as DetailMainFragment
                val handler = MelodyThreads.MainThread.handler
                val runnable = fragment.refreshRunnable
                // The pending refresh is cancelled before a new one is posted, so a burst of
                // results gives a single refresh 500 ms after the last one. Once the fragment is
                // detached, this only cancels.
                handler.removeCallbacks(runnable)
                if (fragment.isAdded) {
                    handler.postDelayed(runnable, 500L)
                }
            }
            4 -> AdaptiveVolumeItem.invokeCallback(target as EarphoneActionFunction, result)
            5 -> (target as SearchHomeAction)(result)
            6 -> (target as SmartHealthRepository)(result)
            7 -> HiQualityAudioItem.invokeCallback(target as EarphoneActionFunction, result)
            8 -> ConnectionInfoItem.onConnectionStateChanged(target as ConnectionInfoItem, result as Boolean)
            9 -> MelodyAliveProvider.addWhitelistRow(target as MatrixCursor, result as WhitelistConfigDTO)
            10 -> HealthActivityDetectModule.invokeCallback(target as HealthDetectCallback, result)
            11 -> CheckCategoryManager.onCheckItem(target as CheckCategoryManager, result as CheckItem)
            12 -> {
                val entity = result as HearingEnhancementEntity
                val entityList = (target as HearingEnhancementEncryptDao).entityList
                // Only the entry that matches the incoming entity is removed from the list held in
                // entityList.value. If nothing matches, the list stays as it is.
                val matchedEntity = HearingEnhancementEntity.findMatchEntity(entityList.value, entity)
                if (matchedEntity != null) {
                    entityList.value.remove(matchedEntity)
                }
            }
            13 -> BaseActivity.handleIntegerValue(target as BaseActivity, result as IntegerValue)
            14 -> (target as PersonalDressServiceEntry)(result)
            15 -> (target as PersonalDressServiceEntry)(result)
            16 -> (target as ThemeApplyAction)(result)
            17 -> (target as ThemeApplyAction)(result)
            18 -> SwitchesProvider.a(target as SwitchesProvider, result as SwitchState)
            19 -> (target as DressFragment)(result)
            20 -> (target as CarouselLambda)(result)
            21 -> (target as DressDetailActivity)(result)
            22 -> (result as EarphoneService).clearDeviceCache((target as DeviceInfoHolder).address)
            23 -> (target as AddressLowerCaseNormalizer)(result)
            24 -> (result as EarphoneService).onScanResult(target as ScanDeviceInfo)
            25 -> (target as DeviceStateReportLambda)(result)
            26 -> {
                val commandResult = result as CommandResult
                // Status 0 means the stop-scan command succeeded, and detection is started only in
                // that case. Any other status is just logged.
                if (commandResult.setCommandStatus == 0) {
                    LogUtil2.info("EarScanFragmentV2", "stopEarScan success\uff0cstartHearingEnhancementDetection")
                    val fragment = target as EarScanFragmentV2
                    val viewModel = fragment.mViewModel
                    val future = HearingEnhancementViewModel.startDetection(1, viewModel.deviceAddress)
                    // A null future means detection was not started, so no callback is attached.
                    if (future != null) {
                        val callback = DetectionStartedCallback(fragment)
                        // The start callback runs on the main-thread executor. A failure in the
                        // future or in that callback goes to the exceptionally handler.
                        val acceptFuture = future.thenAcceptAsync(AcceptAdapter(5, callback), MelodyThreads.MainThread.executor)
                        acceptFuture?.exceptionally(FunctionDispatcher(10, fragment))
                    }
                } else {
                    LogHelper.logWithValue("stopEarScan send, setCommandState:", LogUtil2.toLogString(commandResult), "EarScanFragmentV2")
                }
            }
            27 -> (target as HearingEnhancementActivity).onDetectionFinished()
            28 -> {
                val sessionId = result as Int
                val fragment = target as HearingEnhancementDetectCompleteFragment
                try {
                    LogUtil2.debug("HearingEnhancementDetectCompleteFragment", IntStateLogMessage(sessionId, 9))
                    // The previous visualizer is released first, so only one capture is active for
                    // the fragment.
                    fragment.releaseVisualizer()
                    val visualizer = Visualizer(sessionId)
                    fragment.visualizer = visualizer
                    // getCaptureSizeRange() returns [min, max], so index 1 selects the largest
                    // capture size.
                    visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1])
                    // Rates are in milliHertz, so a max of 20000 gives 5000 (5 Hz). The two flags
                    // request both waveform and FFT data.
                    visualizer.setDataCaptureListener(FftDataCaptureListener(fragment), Visualizer.getMaxCaptureRate() / 4, true, true)
                    visualizer.setEnabled(true)
                } catch (e: Exception) {
                    // The log includes the RECORD_AUDIO permission state because Visualizer
                    // construction needs it.
                    LogUtil2.exception(
                        "HearingEnhancementDetectCompleteFragment",
                        "initVisualizer, checkCallPhonePermission: "
                            + ContextCompat.checkSelfPermission(AppContext.context, "android.permission.RECORD_AUDIO"),
                        e
                    )
                }
                // The wave animation starts even when visualizer setup threw.
                fragment.waveAnimator.start()
                fragment.isWaveStarted = true
            }
            else -> {
                // Every kind above 28 lands here, not only 29.
                val commandResult = result as CommandResult
                val fragment = target as HearingEnhancementDetectingFragment
                if (commandResult.setCommandStatus == 0) {
                    LogUtil2.info("HearingEnhancementDetectingFragment", "switchCurrentNodeEnhancementInfo send success...")
                    fragment.voiceWaveView?.startWave()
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
