/*
 * Forwards each LiveData change to the handling code picked by an integer tag fixed when the
 * observer is built, casting the new value and the stored target to the types that tag expects.
 * Most branches update UI state on a fragment, item or preference, and several first check that
 * the hosting Activity is neither finishing nor destroyed. One branch turns Bluetooth connection
 * events into location recording through the process-wide LocationRecordManager, whose address set
 * and pending task outlive this observer. The hearing-enhancement branches merge data from a map
 * keyed by detection id into the fragment's current entity, and the device-card branch hands its
 * value to the repository's handler rather than acting at once.
 */
package com.oplus.melody.ui.component.detail.personalnoise

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import androidx.lifecycle.Observer
import app.async.IntStateLogMessage
import app.async.MelodyThreads
import meltetec.DeviceInfo2
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DispatchRunnable
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import com.oplus.melody.ui.component.detail.equalizer.EqualizerItem
import com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem
import com.oplus.melody.ui.component.detail.zenmode.ZenModeItem
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment
import com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference
import app.devicecard5.EarDeviceCardRepository
import guide.GuideFragment
import guide.SessionData
import app.hearing3.DetectionLogSupplier
import app.hearing3.DetectionRecordLogSupplier
import app.hearing3.EarScanCurveLogSupplier
import app.hearing3.EarStatusLogSupplier
import app.hearing3.EnhanceCurveLogSupplier
import app.hearing3.HearingEnhancementDetectingFragment
import app.hearing3.HearingEnhancementDetectingFragment2
import app.hearing3.HearingEnhancementPrepareDetectFragment
import app.ai.helpers.ActionLogMessage
import lorvetro.LorveTroDetailFragment
import location.LocationDatabase
import com.oplus.melody.map.location.RealLocationRepository
import location.LocationRecordManager
import logutil.LogHelper
import app.multidevice.DevicePreferenceLogSupplier
import app.ui.handler.LorveTroTask
import task.TaskRunnable
import zenmodedata.ZenModeVO
import zenmode.scene.ZenModeMainFragment
import ui.fragment.ZenModeFragment
import java.util.concurrent.TimeUnit

/**
 * Shared LiveData observer; [tag] selects which handler receives the change for [target].
 */
class TaggedChangeObserver(val tag: Int, val target: Any) : Observer<Any?> {

    /**
     * Each tag fixes the concrete types of both value and target. Registering a tag with a
     * mismatched target throws a ClassCastException here. Any tag not listed below falls to the
     * else branch, which expects a LorveTroDetailFragment and a non-null Boolean.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // The tag is the only dispatch key, and no branch checks the value's or target's type
        // first, so the creator of the observer must pair each tag with the matching target.
        when (tag) {
            16 -> {
                // Hides the title and enables the detect button only when both earbuds report
                // in-ear, and shows the title with the button disabled otherwise; a null status
                // leaves the current UI untouched.
                val statusInfo = value as EarStatusDTO?
                val fragment = target as HearingEnhancementPrepareDetectFragment
                if (statusInfo == null) {
                    LogUtil2.warn("HearingEnhancementPrepareDetectFragment", "onEarStatusInfoChanged, statusInfo is null")
                } else {
                    LogUtil2.debugLazy("HearingEnhancementPrepareDetectFragment", EarStatusLogSupplier(statusInfo, 1))
                    if (statusInfo.bothInEar()) {
                        // 8 and 0 are Android's View.GONE and View.VISIBLE.
                        fragment.titleText.visibility = 8
                        fragment.detectButton.isEnabled = true
                    } else {
                        fragment.titleText.visibility = 0
                        fragment.detectButton.isEnabled = false
                    }
                }
            }
            12 -> {
                // A null session is passed on unchanged to both the page adapter and the view
                // model, so both hold the same session.
                val sessionData = value as SessionData?
                val fragment = target as GuideFragment
                fragment.pageAdapter.sessionData = sessionData
                fragment.viewModel.updateSession(sessionData)
            }
            19 -> {
                val locationHolder = target as RealLocationRepository
                // Events with any other id, or with null data, are ignored apart from reading the
                // id.
                val dto = value as BluetoothReceiveDTO<*>?
                if (dto != null) {
                    val eventId = dto.eventId
                    if (eventId == 1048592) {
                        val data = dto.data as DeviceInfo?
                        if (data != null) {
                            val connectState = data.deviceConnectState
                            LogUtil2.debugLazy("LocationRepository", IntStateLogMessage(connectState, 13))
                            val address = data.deviceAddress
                            val appContext = AppContext.context
                            // Both a non-empty device address and a live application context are
                            // required; missing either skips logging and recording entirely.
                            if (!TextUtils.isEmpty(address) && appContext != null) {
                                LogUtil2.debugLazy("LocationRepository", ActionLogMessage(connectState, 15))
                                // Record the location only once the device is connected
                                if (connectState == 2 || connectState == 3) {
                                    val application = AppContext.context
                                    // Starts at -1, which matches
                                    // PackageManager.PERMISSION_DENIED, so a missing context is
                                    // treated as having no fine-location permission; 0 below is
                                    // PERMISSION_GRANTED.
                                    var checkPermission = -1
                                    if (application != null) {
                                        checkPermission = application.packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION", application.packageName)
                                        LogUtil2.debugLazy("LocationRepository", DevicePreferenceLogSupplier(checkPermission, 4))
                                    }
                                    if (checkPermission == 0) {
                                        // Double-checked lazy creation: the unsynchronized check
                                        // avoids locking on every event, and the second check
                                        // inside the lock keeps two threads from each creating a
                                        // manager; it uses the application context so the
                                        // singleton does not hold an Activity.
                                        if (LocationRecordManager.instance == null) {
                                            synchronized(LocationRecordManager::class.java) {
                                                if (LocationRecordManager.instance == null) {
                                                    LocationRecordManager.instance = LocationRecordManager(appContext.applicationContext)
                                                }
                                            }
                                        }
                                        val manager = LocationRecordManager.instance
                                        LogUtil2.debug("LocationRecordManager", "recordLocation")
                                        if (!TextUtils.isEmpty(address)) {
                                            // The address set is locked for the add; add returns
                                            // false for an address already present, so a repeated
                                            // connect event for the same device does not request
                                            // another location update.
                                            synchronized(manager!!.addresses) {
                                                if (manager.addresses.add(address)) {
                                                    LocationDatabase.getInstance(manager.context).requestUpdate(manager.locationCallback)
                                                }
                                            }
                                            // Cancelling the previous task and scheduling a new
                                            // one 20 seconds out restarts the timer on every
                                            // qualifying event; for example, connects at 0 s and 5
                                            // s leave a single task due at 25 s, and cancel(true)
                                            // may interrupt it if it is already running.
                                            val future = manager.pendingTask
                                            if (future != null) {
                                                future.cancel(true)
                                            }
                                            manager.pendingTask = MelodyThreads.SchedulerHolder.scheduler.schedule(TaskRunnable(24, manager), 20L, TimeUnit.SECONDS)
                                        }
                                    } else {
                                        LogUtil2.error("LocationRepository", "onConnectChange has no location permission")
                                    }
                                }
                            }
                        }
                        Integer.toHexString(eventId)
                    }
                }
            }
            9 -> {
                EqualizerItem.onEqualizerChanged(target as EqualizerItem, value as List<Boolean>?)
            }
            6 -> {
                val zenModeInfo = value as ZenModeInfoDO?
                val fragment = target as ZenModeMainFragment
                // The stored info is replaced even when null, but the scene title is only
                // refreshed for non-null info.
                fragment.zenModeInfo = zenModeInfo
                if (zenModeInfo != null) {
                    // Walks the ContextWrapper chain through baseContext until an Activity is
                    // found; if the chain ends without one, result stays null and nothing is
                    // logged or updated.
                    var activity: Context? = fragment.activity
                    var result: Activity? = null
                    while (activity is ContextWrapper) {
                        if (activity is Activity) {
                            result = activity
                            break
                        }
                        activity = activity.baseContext
                    }
                    // Skipping updates once the Activity is finishing or destroyed keeps this late
                    // callback from touching a view hierarchy that is being torn down.
                    if (result != null && !result.isFinishing && !result.isDestroyed) {
                        LogHelper.logWithAddress(StringBuilder("onActiveSceneReceived ").append(zenModeInfo.resId).append(" name=").append(zenModeInfo.name).append(" mac="), fragment.deviceMacInfo, "ZenModeMainFragmentV2")
                        fragment.soundScenePreference?.setAssignment(zenModeInfo.name)
                    }
                }
            }
            4 -> {
                ZenModeItem.onZenModeChanged(target as ZenModeItem, value as ZenModeVO?)
            }
            17 -> {
                AutoSwitchLinkSwitchPreference.onValueChanged(target as AutoSwitchLinkSwitchPreference, value as String?)
            }
            7 -> {
                // Comparing with TRUE maps both null and false to false, so the adapter flag is
                // true only for an explicit true.
                val hasPlayed = value as Boolean?
                (target as ZenModeSceneFragment).adapter.hasPlayed = hasPlayed == java.lang.Boolean.TRUE
            }
            5 -> {
                val info = value as EarStatusDTO?
                val fragment = target as ZenModeFragment
                if (info != null) {
                    // A null status leaves canTurnOn at its previous value: zen mode can be
                    // turned on while both earbuds are worn.
                    fragment.canTurnOn = info.bothInEar()
                }
            }
            15 -> {
                // Only the entry for the fragment's current detection id is used; entries for
                // other detections are ignored.
                val map = value as Map<Int, HearingEnhanceDataDTO>?
                val fragment = target as HearingEnhancementDetectingFragment2
                if (map == null) {
                    val list = HearingEnhancementDetectingFragment2.DETECT_NODES
                    LogUtil2.debug("HearingEnhancementDetectingFragmentV2", "onEarScanDataMapChanged enhanceDataDTOMap is null")
                } else {
                    // Same Activity lookup as in the zen-mode branch, here starting from the
                    // fragment's host activity.
                    var activity: Context? = fragment.hostActivity
                    var result: Activity? = null
                    while (activity is ContextWrapper) {
                        if (activity is Activity) {
                            result = activity
                            break
                        }
                        activity = activity.baseContext
                    }
                    if (result != null && !result.isFinishing && !result.isDestroyed) {
                        val dto = map[fragment.detectionId]
                        if (dto == null) {
                            LogUtil2.error("HearingEnhancementDetectingFragmentV2", "onEarScanDataMapChanged dataDTO is null, mDetectionId: ${fragment.detectionId}")
                        } else if (fragment.hearingEntity == null) {
                            LogUtil2.debugLazy("HearingEnhancementDetectingFragmentV2", DetectionRecordLogSupplier(fragment, 0))
                        } else {
                            // The message is assembled only when debug logging is on, so the
                            // string building costs nothing otherwise.
                            if (LogUtil2.isDebugEnabled()) {
                                StringBuilder().append("onEarScanDataMapChanged , mHearingEnhanceInfo addr: ").append(fragment.hearingEntity!!.address).append(", name: ").append(fragment.hearingEntity!!.name).append(", index: ").append(fragment.hearingEntity!!.localIndex).append(", enhanceDataDTOMap: ").append(map).apply { LogUtil2.info("HearingEnhancementDetectingFragmentV2", this.toString()) }
                            }
                            val hearingEnhanceDataDTO = fragment.hearingEntity!!.data
                            if (hearingEnhanceDataDTO != null) {
                                // Only the ear-scan curves and sampling frequency are copied here;
                                // the enhance type, frequency type and main frequency curves of
                                // the existing data are kept.
                                hearingEnhanceDataDTO.setEarScanFrequencyLeftCurveData(dto.getEarScanFrequencyLeftCurveData())
                                hearingEnhanceDataDTO.setEarScanFrequencyRightCurveData(dto.getEarScanFrequencyRightCurveData())
                                // A non-positive sampling frequency in the update keeps the stored
                                // one; for example, stored 48000 with an incoming 0 stays 48000.
                                if (dto.getSamplingFrequency() > 0) {
                                    hearingEnhanceDataDTO.setSamplingFrequency(dto.getSamplingFrequency())
                                }
                                // The fragment's result list replaces the stored enhancement list,
                                // and setData then writes the merged object back to the entity.
                                hearingEnhanceDataDTO.setHearingEnhancementList(fragment.resultList)
                                fragment.hearingEntity!!.setData(hearingEnhanceDataDTO)
                                if (LogUtil2.isDebugEnabled()) {
                                    LogUtil2.debug("HearingEnhancementDetectingFragmentV2", "onEarScanDataMapChanged left--->" + dto.getFrequencyLeftCurveData())
                                    LogUtil2.debug("HearingEnhancementDetectingFragmentV2", "onEarScanDataMapChanged right--->" + dto.getFrequencyRightCurveData())
                                }
                            }
                        }
                    }
                }
            }
            14 -> {
                // Mirrors the branch above for the first detecting fragment, but merges enhance
                // type, frequency type and frequency curves instead of ear-scan curves.
                val map = value as Map<Int, HearingEnhanceDataDTO>?
                val fragment = target as HearingEnhancementDetectingFragment
                if (map == null) {
                    LogUtil2.debug("HearingEnhancementDetectingFragment", "onEnhanceDataMapChanged enhanceDataDTOMap is null")
                } else {
                    var activity: Context? = fragment.activity
                    var result: Activity? = null
                    while (activity is ContextWrapper) {
                        if (activity is Activity) {
                            result = activity
                            break
                        }
                        activity = activity.baseContext
                    }
                    if (result != null && !result.isFinishing && !result.isDestroyed) {
                        val dto = map[fragment.detectionId]
                        if (dto == null) {
                            LogUtil2.error("HearingEnhancementDetectingFragment", "onEnhanceDataMapChanged dataDTO is null, mDetectionId: ${fragment.detectionId}")
                        } else if (fragment.hearingEntity == null) {
                            // With no entity yet, one is built from the map entry's fields plus
                            // the fragment's own ear-scan data, and no merge follows.
                            fragment.buildResultEntity(dto.getFreqType(), dto.getFrequencyLeftCurveData(), dto.getFrequencyRightCurveData(), dto.getEnhanceType(), fragment.earScanData)
                            LogUtil2.debugLazy("HearingEnhancementDetectingFragment", DetectionLogSupplier(fragment, 0))
                        } else {
                            if (LogUtil2.isDebugEnabled()) {
                                StringBuilder().append("onEnhanceDataMapChanged , mDetectionInfo addr: ").append(fragment.hearingEntity!!.address).append(", name: ").append(fragment.hearingEntity!!.name).append(", index: ").append(fragment.hearingEntity!!.localIndex).append(", enhanceDataDTOMap: ").append(map).apply { LogUtil2.info("HearingEnhancementDetectingFragment", this.toString()) }
                            }
                            // When the entity has no data, the map's own dto object is adopted as
                            // its data and is then given the result list below, so that map entry
                            // is changed as well.
                            var hearingEnhanceDataDTO = fragment.hearingEntity!!.data
                            if (hearingEnhanceDataDTO == null) {
                                hearingEnhanceDataDTO = dto
                            } else {
                                hearingEnhanceDataDTO.setEnhanceType(dto.getEnhanceType())
                                hearingEnhanceDataDTO.setFreqType(dto.getFreqType())
                                hearingEnhanceDataDTO.setFrequencyLeftCurveData(dto.getFrequencyLeftCurveData())
                                hearingEnhanceDataDTO.setFrequencyRightCurveData(dto.getFrequencyRightCurveData())
                                // Same rule as above: only a positive incoming sampling frequency
                                // overwrites the stored value.
                                if (dto.getSamplingFrequency() > 0) {
                                    hearingEnhanceDataDTO.setSamplingFrequency(dto.getSamplingFrequency())
                                }
                            }
                            hearingEnhanceDataDTO.setHearingEnhancementList(fragment.results)
                            fragment.hearingEntity!!.setData(hearingEnhanceDataDTO)
                            if (LogUtil2.isDebugEnabled()) {
                                // Both curve log suppliers are built only inside the debug check,
                                // as the lazy suppliers alone would still be allocated.
                                LogUtil2.debugLazy("HearingEnhancementDetectingFragment", EnhanceCurveLogSupplier(dto, 1))
                                LogUtil2.debugLazy("HearingEnhancementDetectingFragment", EarScanCurveLogSupplier(dto, 1))
                            }
                        }
                    }
                }
            }
            13 -> {
                FitDetectionItem.onStateChanged(target as FitDetectionItem, (value as Int?)!!)
            }
            11 -> {
                val deviceInfo = value as DeviceInfo2?
                val repository = target as EarDeviceCardRepository
                // The device info, which may be null, is wrapped in a runnable and posted to the
                // repository's handler, so the update runs later on that handler's thread rather
                // than inside this callback.
                val runnable = DispatchRunnable(23, repository, deviceInfo)
                repository.handler.post(runnable)
            }
            else -> {
                val enable = value as Boolean
                val fragment = target as LorveTroDetailFragment
                // Logs the new state before applying it to the button, so the log reflects every
                // change even if the view update fails.
                LogUtil2.debugLazy("LorveTroDetailFragment", LorveTroTask(13, enable))
                fragment.button.setEnabled(enable)
            }
        }
    }
}
