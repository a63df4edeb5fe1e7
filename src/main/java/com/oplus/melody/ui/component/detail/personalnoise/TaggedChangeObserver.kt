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
import com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DispatchRunnable
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.db.PersonalDressSeriesEntity
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import com.oplus.melody.ui.component.detail.equalizer.EqualizerItem
import com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem
import com.oplus.melody.ui.component.detail.zenmode.ZenModeItem
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneManager
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneRepository
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneSyncUtils
import com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference
import com.platform.usercenter.basic.core.mvvm.ApiResponse
import com.platform.usercenter.basic.core.mvvm.BaseApiResponseAndErrorData
import app.devicecard5.EarDeviceCardRepository
import equalizer.EqualizerControls.SwitchControl
import app.finddevice.EarphoneCapability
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
import app.obveto.CapabilityInfo
import app.multidevice.DevicePreferenceLogSupplier
import app.multidevice.MultiDeviceFragment
import app.multidevice.PreferenceStateSupplier
import app.ui.handler.CapabilityLogSupplier
import app.ui.handler.DebugMessageSupplier
import app.ui.handler.LorveTroTask
import app.ui.handler.PlayToneStateMachine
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
        when (tag) {
            16 -> {
                val statusInfo = value as EarStatusDTO?
                val fragment = target as HearingEnhancementPrepareDetectFragment
                if (statusInfo == null) {
                    LogUtil2.warn("HearingEnhancementPrepareDetectFragment", "onEarStatusInfoChanged, statusInfo is null")
                } else {
                    LogUtil2.debugLazy("HearingEnhancementPrepareDetectFragment", EarStatusLogSupplier(statusInfo, 1))
                    if (statusInfo.bothInEar()) {
                        // 8 is View.GONE and 0 is View.VISIBLE. The hint hides and detection is
                        // allowed only while both earbuds are in.
                        fragment.titleText.visibility = 8
                        fragment.detectButton.isEnabled = true
                    } else {
                        fragment.titleText.visibility = 0
                        fragment.detectButton.isEnabled = false
                    }
                }
            }
            12 -> {
                val sessionData = value as SessionData?
                val fragment = target as GuideFragment
                // Adapter and view model receive the same session, including null.
                fragment.pageAdapter.sessionData = sessionData
                fragment.viewModel.updateSession(sessionData)
            }
            19 -> {
                val locationHolder = target as RealLocationRepository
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
                            if (!TextUtils.isEmpty(address) && appContext != null) {
                                LogUtil2.debugLazy("LocationRepository", ActionLogMessage(connectState, 15))
                                // Record the location only once the device is connected
                                if (connectState == 2 || connectState == 3) {
                                    val application = AppContext.context
                                    // -1 matches PackageManager.PERMISSION_DENIED, so without a
                                    // context the permission counts as not granted. Only 0,
                                    // PERMISSION_GRANTED, goes on to record.
                                    var checkPermission = -1
                                    if (application != null) {
                                        checkPermission = application.packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION", application.packageName)
                                        LogUtil2.debugLazy("LocationRepository", DevicePreferenceLogSupplier(checkPermission, 4))
                                    }
                                    if (checkPermission == 0) {
                                        // Double-checked creation under the class lock, so
                                        // concurrent events create only one manager. It is built
                                        // from the application context, not from any Activity.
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
                                            // The add runs under the set's monitor, and
                                            // requestUpdate is issued only when the address is
                                            // new. A repeated connect event for the same address
                                            // re-arms the timer but does not request another
                                            // update.
                                            synchronized(manager!!.addresses) {
                                                if (manager.addresses.add(address)) {
                                                    LocationDatabase.getInstance(manager.context).requestUpdate(manager.locationCallback)
                                                }
                                            }
                                            // Cancelling the previous task before scheduling
                                            // restarts the 20-second delay on every connect event.
                                            // Events at 0 s and 15 s give a single run at about 35
                                            // s, not two runs.
                                            val future = manager.pendingTask
                                            if (future != null) {
                                                future.cancel(true)
                                            }
                                            manager.pendingTask = MelodyThreads.SchedulerHolder.SCHEDULER.schedule(TaskRunnable(24, manager), 20L, TimeUnit.SECONDS)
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
                fragment.zenModeInfo = zenModeInfo
                if (zenModeInfo != null) {
                    var activity: Context? = fragment.activity
                    var result: Activity? = null
                    // The walk follows baseContext links until it finds an Activity. If the chain
                    // ends at a non-wrapper or null, result stays null and the preference is not
                    // touched. zenModeInfo was already stored above, so it is kept even then.
                    while (activity is ContextWrapper) {
                        if (activity is Activity) {
                            result = activity
                            break
                        }
                        activity = activity.baseContext
                    }
                    if (result != null && !result.isFinishing && !result.isDestroyed) {
                        LogHelper.logWithAddress(StringBuilder("onActiveSceneReceived ").append(zenModeInfo.resId).append(" name=").append(zenModeInfo.name).append(" mac="), fragment.address, "ZenModeMainFragmentV2")
                        fragment.scenePreference.setAssignment(zenModeInfo.name)
                    }
                }
            }
            4 -> {
                ZenModeItem.onZenModeChanged(target as ZenModeItem, value as ZenModeVO?)
            }
            17 -> {
                AutoSwitchLinkSwitchPreference.onValueChanged(target as AutoSwitchLinkSwitchPreference, value as String?)
            }
            2 -> {
                BaseApiResponseAndErrorData.onApiResponse(target as BaseApiResponseAndErrorData<*, *>, value as ApiResponse<*>?)
            }
            7 -> {
                val hasPlayed = value as Boolean?
                (target as ZenModeSceneFragment).adapter.hasPlayed = hasPlayed == java.lang.Boolean.TRUE
            }
            10 -> {
                val capabilityInfoVO = value as EarphoneCapability?
                val playToneStateMachine = target as PlayToneStateMachine
                if (capabilityInfoVO == null) {
                    LogUtil2.warn("PlayToneStateMachine", "onEarCapabilityChanged capabilityInfoVO is null!")
                } else {
                    // readiness is stored before any other check, so listeners always receive the
                    // value just computed. When it is false, listeners are not notified at all.
                    playToneStateMachine.capabilityReady = capabilityInfoVO.isCapabilityReady()
                    if (!playToneStateMachine.capabilityReady) {
                        LogUtil2.warn("PlayToneStateMachine", "onEarCapabilityChanged isCapabilityReady is false!")
                    } else {
                        // supportsEarStatus changes only when the capability list is non-empty and
                        // the whitelist flag is set. Otherwise it keeps its earlier value.
                        if (!AppContext.isEmpty(capabilityInfoVO.getCapability())) {
                            if (playToneStateMachine.whiteListSupported) {
                                playToneStateMachine.supportsEarStatus = EarphoneUtils.supportsFunction(265, capabilityInfoVO.getCapability())
                            }
                            LogUtil2.debugLazy("PlayToneStateMachine", DebugMessageSupplier(playToneStateMachine, 1))
                        }
                        if (!playToneStateMachine.isInIdleState()) {
                            val findModeListeners = playToneStateMachine.findModeListeners
                            // The list's monitor is held for the whole loop. Code that changes the
                            // list under the same lock waits until every listener has been called.
                            // Null entries are skipped.
                            synchronized(findModeListeners) {
                                LogUtil2.debugLazy("PlayToneStateMachine", CapabilityLogSupplier(playToneStateMachine, 1))
                                for (listener in findModeListeners) {
                                    listener?.onFindModeChanged(playToneStateMachine.capabilityReady)
                                }
                            }
                        }
                    }
                }
            }
            5 -> {
                val info = value as EarStatusDTO?
                val fragment = target as ZenModeFragment
                if (info != null) {
                    // A null status leaves bothInEar at its previous value.
                    fragment.bothInEar = info.bothInEar()
                }
            }
            18 -> {
                val capabilityInfo = value as CapabilityInfo?
                val fragment = target as MultiDeviceFragment
                // The info is stored and the preferences refreshed before mIsFeatureSupported is
                // updated. refreshPreferences therefore still sees the previous flag value.
                fragment.capabilityInfo = capabilityInfo
                fragment.refreshPreferences()
                if (capabilityInfo == null) {
                    LogUtil2.warn("MultipleDevicesConnectionFragmentV2", "onCapabilityChanged, capabilityInfo is null!")
                    fragment.mIsFeatureSupported = false
                } else {
                    // Support depends only on that code being in the capability list. A null info
                    // always clears support.
                    fragment.mIsFeatureSupported = capabilityInfo.getCapability().contains(61186)
                    LogUtil2.debugLazy("MultipleDevicesConnectionFragmentV2", PreferenceStateSupplier(fragment, 0))
                }
            }
            15 -> {
                val map = value as Map<String, HearingEnhanceDataDTO>?
                val fragment = target as HearingEnhancementDetectingFragment2
                if (map == null) {
                    val list = HearingEnhancementDetectingFragment2.DETECT_NODES
                    LogUtil2.debug("HearingEnhancementDetectingFragmentV2", "onEarScanDataMapChanged enhanceDataDTOMap is null")
                } else {
                    var activity: Context? = fragment.hostContext
                    var result: Activity? = null
                    while (activity is ContextWrapper) {
                        if (activity is Activity) {
                            result = activity
                            break
                        }
                        activity = activity.baseContext
                    }
                    if (result != null && !result.isFinishing && !result.isDestroyed) {
                        // Only the entry for this fragment's detectionId is used. Entries for
                        // other detections in the map are ignored.
                        val dto = map[fragment.detectionId]
                        if (dto == null) {
                            LogUtil2.error("HearingEnhancementDetectingFragmentV2", "onEarScanDataMapChanged dataDTO is null, mDetectionId: ${fragment.detectionId}")
                        } else if (fragment.hearingEntity == null) {
                            LogUtil2.debugLazy("HearingEnhancementDetectingFragmentV2", DetectionRecordLogSupplier(fragment, 0))
                        } else {
                            if (LogUtil2.isDebugEnabled()) {
                                StringBuilder().append("onEarScanDataMapChanged , mHearingEnhanceInfo addr: ").append(fragment.hearingEntity!!.address).append(", name: ").append(fragment.hearingEntity!!.name).append(", index: ").append(fragment.hearingEntity!!.localIndex).append(", enhanceDataDTOMap: ").append(map).apply { LogUtil2.info("HearingEnhancementDetectingFragmentV2", this.toString()) }
                            }
                            val hearingEnhanceDataDTO = fragment.hearingEntity!!.data
                            if (hearingEnhanceDataDTO != null) {
                                // Only the ear-scan curves are taken from the dto. Enhance type,
                                // freq type and the other curves on the stored data stay as they
                                // were.
                                hearingEnhanceDataDTO.setEarScanFrequencyLeftCurveData(dto.getEarScanFrequencyLeftCurveData())
                                hearingEnhanceDataDTO.setEarScanFrequencyRightCurveData(dto.getEarScanFrequencyRightCurveData())
                                if (dto.getSamplingFrequency() > 0) {
                                    hearingEnhanceDataDTO.setSamplingFrequency(dto.getSamplingFrequency())
                                }
                                hearingEnhanceDataDTO.setHearingEnhancementList(fragment.results)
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
                val map = value as Map<String, HearingEnhanceDataDTO>?
                val fragment = target as HearingEnhancementDetectingFragment
                if (map == null) {
                    LogUtil2.debug("HearingEnhancementDetectingFragment", "onEnhanceDataMapChanged enhanceDataDTOMap is null")
                } else {
                    var activity: Context? = fragment.hostContext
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
                            // With no entity yet, one is built from the dto's curves plus the
                            // fragment's earScanData. No merge happens on this path.
                            fragment.buildResultEntity(dto.getFreqType(), dto.getFrequencyLeftCurveData(), dto.getFrequencyRightCurveData(), dto.getEnhanceType(), fragment.earScanData)
                            LogUtil2.debugLazy("HearingEnhancementDetectingFragment", DetectionLogSupplier(fragment, 0))
                        } else {
                            if (LogUtil2.isDebugEnabled()) {
                                StringBuilder().append("onEnhanceDataMapChanged , mDetectionInfo addr: ").append(fragment.hearingEntity!!.address).append(", name: ").append(fragment.hearingEntity!!.name).append(", index: ").append(fragment.hearingEntity!!.localIndex).append(", enhanceDataDTOMap: ").append(map).apply { LogUtil2.info("HearingEnhancementDetectingFragment", this.toString()) }
                            }
                            var hearingEnhanceDataDTO = fragment.hearingEntity!!.data
                            // With no stored data, the incoming dto object itself becomes the
                            // entity's data. The results list below is then set on that object.
                            if (hearingEnhanceDataDTO == null) {
                                hearingEnhanceDataDTO = dto
                            } else {
                                hearingEnhanceDataDTO.setEnhanceType(dto.getEnhanceType())
                                hearingEnhanceDataDTO.setFreqType(dto.getFreqType())
                                hearingEnhanceDataDTO.setFrequencyLeftCurveData(dto.getFrequencyLeftCurveData())
                                hearingEnhanceDataDTO.setFrequencyRightCurveData(dto.getFrequencyRightCurveData())
                                // A sampling frequency of 0 or less is treated as absent and
                                // leaves the stored value in place.
                                if (dto.getSamplingFrequency() > 0) {
                                    hearingEnhanceDataDTO.setSamplingFrequency(dto.getSamplingFrequency())
                                }
                            }
                            hearingEnhanceDataDTO.setHearingEnhancementList(fragment.results)
                            fragment.hearingEntity!!.setData(hearingEnhanceDataDTO)
                            if (LogUtil2.isDebugEnabled()) {
                                LogUtil2.debugLazy("HearingEnhancementDetectingFragment", EnhanceCurveLogSupplier(dto, 1))
                                LogUtil2.debugLazy("HearingEnhancementDetectingFragment", EarScanCurveLogSupplier(dto, 1))
                            }
                        }
                    }
                }
            }
            0 -> {
                val state = value as Int
                val fragment = target as PersonalizedNoiseExistDialogFragment
                // A null value throws here. Every state except 2 dismisses the dialog.
                if (state != 2) {
                    fragment.dismiss()
                }
            }
            3 -> {
                val value1 = value as MutableList<PersonalDressSeriesEntity>
                val repository = target as PersonalDressRepository2
                // Entities are grouped by product and color. For example, productId "A1" with
                // color 3 gives key "A1_3". groupBy keeps groups in first-seen order, and every
                // group has at least one entry, so index 0 always exists.
                val rawData = value1.groupBy { "${it.mProductId}_${it.mColorId}" }
                repository.dressSeriesList = rawData.map { entry ->
                    DressSeriesDTO().apply {
                        productId = entry.value[0].mProductId
                        color = entry.value[0].mColorId
                        seriesList = entry.value.map { p ->
                            DressSeriesDTO.SeriesData().apply {
                                primaryId = p.primaryId
                                id = p.id
                                identifyId = p.identifyId
                                seriesName = AppContext.safeString(p.seriesName)
                                summary = AppContext.safeString(p.summary)
                                priority = p.priority
                                themeCount = p.themeCount
                                bannerImgUrl = p.bannerImgUrl
                                createTime = p.createTime
                                updateTime = p.updateTime
                                bottomColor = p.bottomColor
                                themeIdList = AppContext.safeList(p.themeIdList)
                            }
                        }
                    }
                }
                LogUtil2.debugLazy("PersonalDressRepository", ObjectLogMessageSupplier(17, repository))
                // The future completes only after dressSeriesList is assigned, so anyone waiting
                // on it reads the new list. An empty input still completes it, with an empty list.
                repository.loadFuture.complete(null)
            }
            8 -> {
                (target as SwitchControl).setEnabled((value as Int) == 2)
            }
            13 -> {
                // A null state throws a NullPointerException instead of being passed on.
                FitDetectionItem.onStateChanged(target as FitDetectionItem, (value as Int?)!!)
            }
            1 -> {
                val value1 = value as Int
                val fragment = target as ZenModeSceneFragment
                // On state 10 or 13 a failure result is reported, but only if a sync was pending.
                // The pending flag is cleared either way, so a later state cannot report twice.
                if (10 == value1 || 13 == value1) {
                    val manager = ZenModeSceneManager.Holder.INSTANCE
                    if (manager.syncPending) {
                        ZenModeSceneRepository.Holder.INSTANCE.notifyResult(false, 2131822640, ZenModeSceneSyncUtils.convert(fragment.sceneList), fragment.syncUtils.address)
                    }
                    manager.syncPending = false
                    // finish is skipped for a host that is missing, finishing or destroyed.
                    if (fragment.hostActivity != null && !fragment.hostActivity.isFinishing && !fragment.hostActivity.isDestroyed) {
                        fragment.hostActivity.finish()
                    }
                }
            }
            11 -> {
                val deviceInfo = value as DeviceInfo2?
                val repository = target as EarDeviceCardRepository
                // The work is posted to the repository's handler, so it runs on that handler's
                // thread rather than in this callback.
                val runnable = DispatchRunnable(23, repository, deviceInfo)
                repository.handler.post(runnable)
            }
            else -> {
                // Reached for every tag not matched above.
                val enable = value as Boolean
                val fragment = target as LorveTroDetailFragment
                LogUtil2.debugLazy("LorveTroDetailFragment", LorveTroTask(13, enable))
                fragment.lorveTroSwitch.setEnabled(enable)
            }
        }
    }
}
