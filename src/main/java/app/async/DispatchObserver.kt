/*
 * Routes each LiveData change to the screen, service or message that the observer was built for.
 * The branches reply to messages, update preferences, queue device-card work on the main thread,
 * refresh the guide pager, drive the hearing-enhancement screens, update multiple-connection state
 * and settle pending LE audio waits. The LE audio branch reads and writes
 * LeAudioService.pendingValue and pendingFuture. A matching event completes the future once,
 * clears it and sets pendingValue to -1, so later events for the same wait are ignored. Several
 * branches store the new value before calling a refresh, and that refresh reads the stored value.
 */
package app.async

import android.os.Bundle
import android.os.Message
import androidx.lifecycle.Observer
import app.callback2.LogMessageSupplier
import app.devicecard5.DeviceCardManager
import app.bluetooth4.DeviceCard
import app.bluetooth7.LeAudioService
import app.hearing3.HearingEnhanceDetectFragment
import app.hearing3.HearingEnhancementDetectingFragment
import app.hearing3.BackPressedCallback
import app.hearing3.HearingEnhancementListFragment
import lorvetro.LorveTroDetailFragment
import app.logging.LogMessageSupplier2Holder
import app.obveto.MultipleConnectionFragment
import app.support.PreferenceLogMessage
import app.tasks.ObveToRunnable
import com.oplus.melody.R
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DispatchRunnable
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneLogMessage
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import guide.GuideConfig
import guide.GuideFragment

/**
 * One observer class serves many call sites. kind picks the branch and decides which types value
 * and target are cast to. A kind paired with the wrong target fails with ClassCastException at the
 * cast. Every kind not listed falls through to the LorveTroDetailFragment branch.
 */
class DispatchObserver(val kind: Int, val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // The bundle may be null and is passed as is as the reply to the target Message.
            0 -> {
                val bundle = value as Bundle?

                MessengerServerHelper.sendReply(target as Message, bundle)
            }
            1 -> {
                val it = value as Int
                val fragment = target as FindDevicePreference

                fragment.connectionState = it

                LogUtil2.d(
                    "FindDevicePreference",
                    PreferenceLogMessage(7, fragment)
                )
            }
            3 -> {
                val item = value as DeviceCard
                val manager = target as DeviceCardManager

                // The card is not applied here; a DispatchRunnable with code 20, the manager and
                // the item is queued on the main-thread executor, so the work runs on a later
                // main-thread turn.
                MelodyThreads.MainThread.executor.execute(DispatchRunnable(20, manager, item))
            }
            5 -> {
                val data = value as GuideConfig
                val fragment = target as GuideFragment

                // The config must be set and the adapter notified before itemCount is read, so the
                // dot count and the bounds check use the new page count.
                fragment.pageAdapter.guideConfig = data
                fragment.pageAdapter.notifyDataSetChanged()

                val itemCount = fragment.pageAdapter.itemCount

                fragment.pageIndicator.setDotsCount(itemCount)

                // pageIndex holds a pending jump target, and -1 means none. For example, pageIndex
                // 2 with 4 items jumps to page 2 and clears it, while pageIndex 5 with 4 items
                // stays pending until a later config has more pages.
                if (fragment.pageIndex >= 0 && fragment.pageIndex < itemCount) {
                    LogUtil2.d(
                        "GuideFragment",
                        LogMessageSupplier(fragment, itemCount, 22)
                    )

                    // Jump to the pending page without animation
                    fragment.viewPager.setCurrentItem(fragment.pageIndex, false)

                    // Clearing the index stops the same jump from repeating on the next config
                    // change.
                    fragment.pageIndex = -1
                }
            }
            6 -> {
                FitDetectionItem.updateFitState(target as FitDetectionItem, value as String?)
            }
            8 -> {
                val action = value as Int
                val activity = target as HearingEnhancementActivity

                LogUtil2.d(
                    "HearingEnhancementActivity",
                    IntValueMessage(action, 8)
                )

                // Only actions 13 and 10 close the activity; every other value is only logged.
                if (action == 13 || action == 10) {
                    activity.finish()
                }
            }
            9 -> {
                val dataMap = value as Map<*, *>?

                val fragment = target as HearingEnhanceDetectFragment

                LogUtil2.d(
                    "HearingEnhancementDetectCompleteFragment",
                    LogMessageSupplier2Holder(13, fragment, dataMap)
                )

                // There are three outcomes: a null map logs and stops, single mode reads the entry
                // for detectId, and outside single mode nothing happens beyond the debug log.
                if (dataMap == null) {
                    LogUtil2.i(
                        "HearingEnhancementDetectCompleteFragment",
                        "onEnhanceDataMapChanged enhanceDataDTOMap is null"
                    )
                } else if (fragment.isSingleMode()) {
                    // A missing key for detectId gives null, which is only logged as an error and
                    // leaves the fragment unchanged.
                    val dataDTO = dataMap[fragment.detectId] as HearingEnhanceDataDTO?

                    if (dataDTO == null) {
                        LogUtil2.e(
                            "HearingEnhancementDetectCompleteFragment",
                            "onEnhanceDataMapChanged, dataDTO is null, mDetectionId: " + fragment.detectId
                        )
                    } else {
                        fragment.mFrequencyLeftCurve = dataDTO.frequencyLeftCurveData
                        fragment.mFrequencyRightCurve = dataDTO.frequencyRightCurveData
                        fragment.noiseReductionGradeRight = dataDTO.enhanceType

                        val frequency = dataDTO.samplingFrequency

                        // A sampling frequency of zero or less keeps the earlier frequencyMin. For
                        // example, 0 leaves it as it was, while 16000 replaces it.
                        if (frequency > 0) {
                            fragment.frequencyMin = frequency
                        }

                        // The curves, grade and frequency are written first, so the redraw uses
                        // the new data.
                        fragment.updateDetectCurve()
                    }
                }
            }
            10 -> {
                val state = value as Int
                val fragment = target as HearingEnhancementDetectingFragment

                // Any state other than 2 stops the timer and closes the dialogs; state 2 leaves
                // both running.
                if (state != 2) {
                    fragment.cancelTimer()
                    fragment.dismissDialogs()
                }
            }
            11 -> {
                val state = value as Int
                val callback = target as BackPressedCallback

                // The back-press callback is enabled exactly while the state is 2 and disabled for
                // every other value.
                callback.isEnabled = state == 2
            }
            12 -> {
                val list = value as List<*>?
                val fragment = target as HearingEnhancementListFragment

                // A null list and an empty list both show the empty view; otherwise the list is
                // cast to a mutable list of HearingEnhancementEntity and handed over.
                if (list == null || list.isEmpty()) {
                    LogUtil2.i(
                        "HearingEnhancementListFragment",
                        "onEntityDataListChanged, dataList is empty"
                    )

                    fragment.showEmptyView()
                } else {
                    fragment.setEntities(list as MutableList<com.oplus.melody.model.db.HearingEnhancementEntity>)
                }
            }
            16 -> {
                val intState = value as Int
                val fragment = target as MultipleConnectionFragment

                LogUtil2.d(
                    "MultipleConnection",
                    EarphoneLogMessage(intState, 26)
                )

                // connectState is stored before refreshPreferenceState, so the refresh sees the
                // new value.
                fragment.connectState = intState

                fragment.refreshPreferenceState()

                // State 2 schedules an ObveToRunnable on the main handler 500 ms later; any other
                // state clears the information at once by passing null.
                if (intState == 2) {
                    MelodyThreads.MainThread.mainHandler.postDelayed(
                        ObveToRunnable(2, fragment),
                        500L
                    )
                } else {
                    fragment.onObveToInformationChanged(null)
                }
            }
            18 -> {
                val receiveDTO = value as BluetoothReceiveDTO<*>?
                val service = target as LeAudioService

                // A null receive object is ignored, and unlisted event ids return early.
                if (receiveDTO != null) {
                    when (receiveDTO.eventId) {
                        // These two events settle a wait only when pendingValue is 0 and either
                        // the headset state or the A2DP state is 2.
                        1048594, 1048595 -> {
                            val deviceInfo = receiveDTO.data as DeviceInfo?

                            if (service.pendingValue == 0 && deviceInfo != null) {
                                if (deviceInfo.deviceHeadsetConnectState == 2 || deviceInfo.deviceA2dpConnectState == 2) {
                                    if (LogUtil2.isLoggable()) {
                                        LogUtil2.i(
                                            "m_bt_le.LeAudioRepository",
                                            "filterBluetoothData, headsetState = " + deviceInfo.deviceHeadsetConnectState + ", a2dpState = " + deviceInfo.deviceA2dpConnectState
                                        )
                                    }

                                    val addr = deviceInfo.deviceAddress

                                    // The future is completed with the device address and command
                                    // status 0, then set to null so it cannot be completed twice.
                                    if (service.pendingFuture != null) {
                                        val earphoneAddressStatus = EarphoneAddressStatus()
                                        earphoneAddressStatus.address = addr
                                        earphoneAddressStatus.setCommandStatus = 0
                                        (service.pendingFuture as TimeoutFuture<Any?>).complete(earphoneAddressStatus)
                                        service.pendingFuture = null
                                    }

                                    // pendingValue becomes -1 even when no future was pending, so
                                    // later events of this kind no longer match.
                                    service.pendingValue = -1
                                }
                            }
                        }
                        // This event matches only when pendingValue is 1 and the LE audio profile
                        // is connected; the completion steps are the same as in the branch above.
                        1048596 -> {
                            val deviceInfo = receiveDTO.data as DeviceInfo?

                            if (service.pendingValue == 1 && deviceInfo != null) {
                                if (deviceInfo.isLeAudioProfileConnected) {
                                    if (LogUtil2.isLoggable()) {
                                        LogUtil2.i(
                                            "m_bt_le.LeAudioRepository",
                                            "filterBluetoothData, isLeAudioProfileConnected = " + deviceInfo.isLeAudioProfileConnected
                                        )
                                    }

                                    val addr = deviceInfo.deviceAddress

                                    if (service.pendingFuture != null) {
                                        val earphoneAddressStatus = EarphoneAddressStatus()
                                        earphoneAddressStatus.address = addr
                                        earphoneAddressStatus.setCommandStatus = 0
                                        (service.pendingFuture as TimeoutFuture<Any?>).complete(earphoneAddressStatus)
                                        service.pendingFuture = null
                                    }

                                    service.pendingValue = -1
                                }
                            }
                        }
                        // This event ignores pendingValue and never touches pendingFuture. It
                        // only posts the address on the main thread.
                        1048671 -> {
                            val deviceInfo = receiveDTO.data as DeviceInfo?

                            if (deviceInfo != null) {
                                val address = deviceInfo.deviceAddress

                                // The address is posted to mode_data through LiveDataHelper's
                                // main-thread post and may be null if deviceAddress is null.
                                LiveDataHelper.run {
                                    service.mode_data.postValueOnMainThread(address)
                                }
                            }
                        }
                        else -> return
                    }

                    Integer.toHexString(receiveDTO.eventId)
                }
            }
            else -> {
                // Every kind not handled above lands here. State 2 with hiResOpened set clears the
                // flag before the toast, so one opening produces at most one toast.
                val state = value as Int
                val fragment = target as LorveTroDetailFragment

                LogUtil2.d(
                    "LorveTroDetailFragment",
                    IntValueMessage(state, 14)
                )

                if (state == 2) {
                    if (fragment.hiResOpened) {
                        fragment.hiResOpened = false
                        AppContext.showToast(fragment.context, R.string.melody_ui_hires_playing_request_server_error)
                    }
                } else {
                    // In this observer, any state other than 2 disables the button, and no branch
                    // enables it again.
                    fragment.button.isEnabled = false
                }
            }
        }
    }
}
