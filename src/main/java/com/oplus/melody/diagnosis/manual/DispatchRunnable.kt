/*
 * Runs one deferred action on the thread that executes it, choosing the action by the integer
 * taskType and casting target and payload to the types that branch expects, so a mismatched pair
 * throws ClassCastException from run. Codes 0 to 5, 7, 9 to 11, 15, 16, 19, 20, 23 and 25 to 28
 * have their own branches, and every other code falls to the final branch, which expects an event
 * string and a Bundle. The branches share no state except three locals declared at the top of run,
 * which only the scan-result branch and the two activity-lookup branches use. The work reaches
 * repositories, DAOs, live data, views, dialogs and toasts held by the target, so the caller picks
 * the thread or handler that those objects require.
 */
package com.oplus.melody.diagnosis.manual

import com.oplus.melody.R
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.preference.Preference
import androidx.preference.TwoStatePreference

import com.coui.appcompat.couiswitch.COUISwitch
import com.heytap.speechassist.conversation.sdk.a_2
import com.heytap.usercenter.accountsdk.utils.UCAccountSDKInitProvider
import com.oplus.melody.btsdk.api.data.HearingEnhanceFreqPacketInfo
import com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.common.util.BrLeCoexistUtil
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonItem
import com.oplus.melody.model.db.MelodyEquipmentEntity
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import app.bluetooth8.BluetoothUtil
import java.util.Collections
import com.oplus.melody.diagnosis.manual.checkitem.ManuCheckData
import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightItem
import app.diagnosis.DiagnosisRequest
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository2
import com.oplus.melody.model.repository.zenmode.ZenModeEntity
import com.oplus.melody.model.scan.ScanDeviceInfo
import com.oplus.melody.model.scan.ScanResultParser
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneManager

import app.adapter.MidEndView
import app.listener.DialogActionListener
import app.hearing3.DetectingCancelClickListener
import app.hearing3.HearingEnhancementDetectingFragment
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel
import app.async.LiveDataHelper
import app.bluetooth8.CrcUtil
import app.bluetooth4.DeviceCard
import app.devicecard5.EarDeviceCardRepository
import app.equalizer2.CustomEqFragment
import app.hearing3.EnhanceDataUtils
import app.hearing3.HearingEnhancementListFragment
import app.oneshot.EarStatusInfo
import app.oneshot.OneshotRepository
import app.scan.ScanResultHandler
import app.speech.SpeechAssistEventLog
import app.util.SharedUtils
import equalizer.dialog.CustomEqAdjustDialog
import prefs.repository.SharedPreferencesRepositoryImpl
import ui.fragment.ZenModeFragment


/**
 * Runnable that performs one of several deferred actions, selected by [taskType],
 * on [target] with [payload].
 */
class DispatchRunnable(val taskType: Int, val target: Any?, val payload: Any?) :
        Runnable {

    /**
     * Builds a task-20 runnable, with the scan handler as target and the string, which branch 20
     * uses as the key into its pending results, as payload.
     */
    constructor(b1: ScanResultHandler, c1: String, unusedFlag: Int) :
            this(20, b1, c1)

    override fun run() {
        // These locals are shared by branches 20 and 27; o1 stays null unless a parse result
        // or hosting activity was found.
        var scanInfo: ScanDeviceInfo? = null
        // Set only where o1 is set to the same object in branches 25 and 27, so a non-null o1 is
        // what makes the later activity!! dereferences succeed.
        var activity: Activity? = null
        var o1: Any? = null
        when (taskType) {
            // Hands the check data to the fragment's static dispatcher; the early return has the
            // same effect as falling out of the when, since nothing follows it.
            0 -> {
                val fragment = target as ManualCheckFragment
                ManualCheckFragment.dispatchCheckDataUpdate(fragment, payload as ManuCheckData)
                return
            }
            1 -> {
                val boxButtonItem = target as BoxButtonItem
                val request = payload as DiagnosisRequest
                boxButtonItem.handleStartCheckResponse(request)
            }
            2 -> {
                val boxLightItem = target as BoxLightItem
                val request = payload as DiagnosisRequest
                // The third argument is passed as null.
                BoxLightItem.onEnterCheckComplete(boxLightItem, request, null)
            }
            // Looks up the earphone by the reported device address; if none is found, or its MAC
            // is not on the coexist whitelist, the branch does nothing.
            3 -> {
                val extracted = target as EarphoneRepository
                val info = payload as DeviceInfo
                val earphoneDTO: EarphoneDTO? =
                    extracted.getEarphoneByAddress(info.deviceAddress)
                if (earphoneDTO != null && BluetoothUtil.isBrLeCoexistWhitelisted(
                        earphoneDTO.macAddress
                    )
                ) {
                    val address: String? = earphoneDTO.macAddress
                    // Clears the stored BR/LE coexist flag only when it is currently set and
                    // capability 61192 is absent from the earphone's capability list; any other
                    // combination leaves the flag untouched.
                    if (BrLeCoexistUtil.getBrLeCoexistStatus(address) &&
                        !EarphoneUtils.isCapabilitySupported(
                            61192,
                            earphoneDTO.earCapability
                        )
                    ) {
                        BrLeCoexistUtil.setBrLeCoexistStatus(earphoneDTO.macAddress, false)
                        LogUtil2.i("EarphoneRepository", "onCapabilityInitComplete setBrLeCoexistStatus=false ok")
                        val productId = earphoneDTO.productId
                        val address2: String? = earphoneDTO.macAddress
                        val description =
                            EarphoneUtils.getDeviceName(earphoneDTO)
                        // After the flag is cleared, records a function-click event with code 101
                        // and value "0", plus an error message, both carrying the earphone's
                        // product, address and display name.
                        SharedUtils.trackFunClick(
                            101,
                            productId,
                            address2,
                            description,
                            "0"
                        )
                        SharedUtils.trackErrorMsg(
                            0,
                            "EarphoneRepositoryonCapabilityInitComplete setBrLeCoexistStatus=false"
                        )
                    }
                }
            }
            4 -> {
                val extracted = target as EarphoneRepository
                // The debug log masks the MAC address and name before printing them; the insert
                // below runs whether or not debug logging is on.
                if (LogUtil2.isDebug()) {
                    val equipment = payload as MelodyEquipmentEntity
                    val addrMask = LogUtil2.maskAddress(equipment.macAddress)
                    val nameMask = LogUtil2.maskName(equipment.name)
                    val pid = equipment.productId
                    val color = equipment.colorId
                    LogUtil2.d(
                        "EarphoneRepository",
                        "insertOnly $addrMask name='$nameMask' productId=$pid color=$color"
                    )
                }
                val dataEntity = payload as MelodyEquipmentEntity
                // Wraps the single entity in a one-element list because the DAO insert takes a
                // list.
                extracted.equipmentDao.insertAll(
                    Collections.singletonList(dataEntity)
                )
            }
            5 -> {
                val extracted = target as HearingEnhancementRepository2
                val info = payload as HearingEnhanceFreqPacketInfo
                // Collects one DTO per packet uid for the listener; a later packet with the same
                // uid overwrites the earlier entry.
                val dataMap = HashMap<Int, HearingEnhanceDataDTO>()
                val freqPackets = info.freqPackets
                val iterator = freqPackets.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    // Null packets and incomplete packets are skipped entirely and reach neither
                    // the map nor the cache.
                    if (next != null && next.isComplete) {
                        val savedEntity: HearingEnhancementEntity? =
                            extracted.entities.get(next.uid.toString())
                        // A uid with no cached entity only gets a fresh DTO in the map; nothing is
                        // saved or cached for it.
                        if (savedEntity == null) {
                            val dto = HearingEnhanceDataDTO()
                            dto.setFreqType(next.type)
                            dto.setEnhanceType(next.enhanceType)
                            dto.setEarScanFrequencyLeftCurveData(next.leftPerfectData)
                            dto.setEarScanFrequencyRightCurveData(next.rightPerfectData)
                            dataMap.put(next.uid, dto)
                        } else {
                            // The cached entity goes through BtEventData.copyOf, and its data, or
                            // a new DTO when it has none, gets the packet's type and both curves
                            // before being set back on the returned entity.
                            val savedEntity2: HearingEnhancementEntity =
                                BtEventData.copyOf(
                                    savedEntity,
                                    HearingEnhancementEntity::class.java
                                )
                            val data = savedEntity2.getData()
                            val dto2 =
                                if (data == null) HearingEnhanceDataDTO() else BtEventData.copyOf(
                                    savedEntity2.getData(),
                                    HearingEnhanceDataDTO::class.java
                                )
                            dto2.setFreqType(next.type)
                            dto2.setEnhanceType(next.enhanceType)
                            dto2.setEarScanFrequencyLeftCurveData(next.leftPerfectData)
                            dto2.setEarScanFrequencyRightCurveData(next.rightPerfectData)
                            dataMap.put(next.uid, dto2)
                            savedEntity2.setData(dto2)
                            // Uses equals to compare the updated entity with the cached one and
                            // saves it only when they differ, so a repeated identical packet
                            // causes no write.
                            if (savedEntity2 != savedEntity) {
                                LogUtil2.d(
                                    "HearingEnhancementRepository",
                                    "EVENT_ID_BT_EAR_SCAN_FREQ_PARAMS.saveEnhanceData"
                                )
                                extracted.saveEntity(savedEntity2)
                            }
                            val liveData = extracted.liveData
                            val currentValue: HearingEnhancementEntity? = liveData.value
                            // Posts to live data only when the entity currently shown has the same
                            // uid; updates for other entries change only the cache.
                            if (currentValue != null && TextUtils.equals(
                                    currentValue.getUid(),
                                    savedEntity2.getUid()
                                )
                            ) {
                                with(LiveDataHelper) { liveData.postValueOnMainThread(savedEntity2) }
                            }
                            // Replaces the cache entry under its uid even when nothing was saved.
                            // For example, complete packets with uids 5 (not cached) and 7
                            // (cached) plus an incomplete uid 9 give a map of 5 and 7, with only 7
                            // possibly saved, posted and cached.
                            extracted.entities.put(savedEntity2.getUid(), savedEntity2)
                        }
                    }
                }
                if (LogUtil2.isDebug()) {
                    LogUtil2.d(
                        "HearingEnhancementRepository",
                        "EVENT_ID_BT_EAR_SCAN_FREQ_PARAMS, dataMap: $dataMap"
                    )
                }
                // The listener is called even when the map is empty, for instance when every
                // packet was incomplete.
                extracted.dataListener.onDataChanged(dataMap)
            }
            7 -> {
                val extracted = target as CustomDressActivity
                val view: View = extracted.mModelLayout
                // Reads the laid-out width, so before the first layout pass it is 0 and no clamp
                // happens.
                val measuredWidth = view.getWidth()
                val resourceId =
                    extracted.getResources().getDimensionPixelOffset(R.dimen.melody_ui_image_res_default_width)
                // Clamps the model layout to the default image width; a layout 1200 px wide with a
                // 900 px limit is set to 900, while one of 800 px is left as it is.
                if (measuredWidth > resourceId) {
                    val params = payload as ViewGroup.LayoutParams
                    params.width = resourceId
                    extracted.mModelLayout.setLayoutParams(params)
                }
            }
            9 -> {
                val resImageView = (target as CustomDressActivity).mImageResView
                // Shows the bitmap passed as payload in the resource image view.
                resImageView.setImageBitmap(payload as Bitmap)
            }
            10 -> {
                val fragment2 = target as ZenModeFragment
                // A null entity leaves the manager and the preference unchanged.
                val entity = payload as ZenModeEntity?
                if (entity != null) {
                    val mgr = ZenModeSceneManager.Holder.INSTANCE
                    mgr.entity = entity
                    LogUtil2.logObject(
                        "ZenModeFragment",
                        ObjectLogMessageSupplier(24, entity)
                    )
                    // The scene is recomputed only after the new entity is assigned, so
                    // selectedScene reflects this entity rather than the previous one.
                    mgr.updateScene()
                    val scene: String? = mgr.selectedScene
                    // Shows the selected scene only when one exists and the entity reports
                    // isFileWell; otherwise the assignment is cleared with null.
                    if (scene != null && entity.isFileWell) {
                        fragment2.soundScenePref.setAssignment(scene)
                    } else {
                        fragment2.soundScenePref.setAssignment(null as String?)
                    }
                }
            }
            11 -> {
                val prefs = payload as SharedPreferences
                // Takes the full key-to-value map of the preferences and publishes it as the value
                // of the target, so observers receive every entry at once.
                val prefMap = prefs.all
                (target as SharedPreferencesRepositoryImpl.SharedPreferencesLiveData).setValue(prefMap)
            }
            15 -> {
                // The listener is unwrapped to its enclosing fragment, which handles the click.
                val customEqFragment2 =
                    (target as CustomEqFragment.PreferenceListener).outer
                val preference = payload as Preference
                customEqFragment2.handlePreferenceClick(preference)
                // After handling, a two-state preference is forced to checked regardless of its
                // previous state.
                if (preference is TwoStatePreference) {
                    preference.setChecked(true)
                }
            }
            16 -> {
                val extracted = target as CustomEqAdjustDialog
                val params11 = extracted.firstTipView.layoutParams
                // Gives the first tip view the current width of the payload text view, so both are
                // equally wide.
                params11.width = (payload as TextView).width
                extracted.firstTipView.setLayoutParams(params11)
            }
            19 -> {
                val provider = target as UCAccountSDKInitProvider
                val ctx2 = payload as Context
                UCAccountSDKInitProvider.a(provider, ctx2)
            }
            20 -> {
                val args = target as ScanResultHandler
                val pendingResults = args.pendingResults
                val addr2 =
                    payload as String
                // Removing the entry means each pending address is handled once; a second run for
                // the same address finds nothing.
                val bean =
                    pendingResults.remove(addr2) as ScanResultHandler.ScanResultBean?
                if (bean == null) {
                    LogUtil2.maskAddress(addr2)
                } else {
                    val scanResult = bean.scanResult
                    // Any parse failure is logged and leaves o1 null, which routes to the
                    // masked-address path below.
                    try {
                        scanInfo =
                            ScanResultParser.parseScanResult(scanResult)
                        o1 = scanInfo
                    } catch (e: Throwable) {
                        LogUtil2.e("ScanResultParser", "parseScanResult", e)
                    }
                    if (o1 == null) {
                        LogUtil2.maskAddress(addr2)
                    } else {
                        // Results for unsupported product ids are not passed on to the handler.
                        if (!CrcUtil.isUnsupportedDevice(scanInfo!!.productId)) {
                            val flag =
                                bean.flag
                            // Forwards the parsed info and the flag stored with the pending
                            // result, with true as the third argument.
                            args.handleScanResult(scanInfo, flag, true)
                            val boxState = scanInfo!!.isBoxOpen
                            val pairingState = scanInfo!!.pairingState
                            val pidBase64 =
                                SharedUtils.intToBase64Upper(scanInfo!!.productId)
                            val timestamp = SystemClock.uptimeMillis()
                            val maskedOld = LogUtil2.maskAddress(addr2)
                            if (!TextUtils.equals(addr2, scanInfo!!.address)) {
                                LogUtil2.maskAddress(scanInfo!!.address)
                            }
                        } else {
                            val pidBase64 =
                                SharedUtils.intToBase64Upper(scanInfo!!.productId)
                            val maskedOld = LogUtil2.maskAddress(addr2)
                        }
                    }
                }
            }
            23 -> {
                val repository = target as EarDeviceCardRepository
                val card =
                    payload as DeviceCard
                // Locks the pending-updates collection while removing the card's address, so the
                // removal does not overlap other code that locks on it.
                synchronized(repository.pendingUpdates) {
                    repository.pendingUpdates.remove(card.mAddress)
                }
            }
            25 -> {
                val fragment5 = target as HearingEnhancementDetectingFragment
                var baseCtx: Context? = fragment5.activity
                // Walk the context wrappers up to the hosting activity
                while (baseCtx is ContextWrapper) {
                    // Non-activity wrappers are unwrapped via getBaseContext; the loop stops on
                    // the first Activity, or when the context is no longer a wrapper, such as
                    // null, leaving o1 null.
                    if (!Activity::class.java.isInstance(baseCtx)) {
                        baseCtx = baseCtx.getBaseContext()
                        continue
                    }
                    if (baseCtx is Activity) {
                        activity = baseCtx
                        o1 = activity
                    }
                    break
                }
                val entity2: HearingEnhancementEntity? = fragment5.hearingEntity
                // Does nothing unless a live, non-finishing, non-destroyed activity was found and
                // the fragment holds an entity.
                if (o1 == null || activity!!.isFinishing || activity!!.isDestroyed || entity2 == null) {
                } else {
                    LogUtil2.v(
                        "HearingEnhancementDetectingFragment",
                        "completeToSwitchFragment , mHearingEnhanceInfo addr: ${entity2.getAddress()}, " +
                                "name: ${entity2.getName()}, index: ${entity2.getLocalIndex()}"
                    )
                    val dataEntry: HearingEnhanceDataDTO? = entity2.getData()
                    // Missing data, or either curve check reporting a missing curve, leads to the
                    // result dialog instead of the completion screen.
                    if (dataEntry == null ||
                        HearingEnhancementDetectingFragment.isCurveMissing(dataEntry) ||
                        fragment5.isEarScanCurveMissing(dataEntry)
                    ) {
                        if (dataEntry == null ||
                            HearingEnhancementDetectingFragment.isCurveMissing(dataEntry) ||
                            fragment5.isEarScanCurveMissing(dataEntry)
                        ) {
                            LogUtil2.i(
                                "HearingEnhancementDetectingFragment",
                                "completeToSwitchFragment, getData is null or left or right CurveData is null"
                            )
                        }
                        // The dialog cannot be cancelled, so it closes only through its buttons;
                        // the positive action gets the payload list, and the negative action is
                        // given the value 1.
                        val midEndView = MidEndView(fragment5.activity!!)
                        midEndView.setTitle(R.string.melody_ui_hearing_check_result_title)
                        val sceneArrayList = payload as ArrayList<*>?
                        midEndView.setPositiveButton(
                            R.string.melody_ui_hearing_check_result_for_switch,
                            DialogActionListener(2, fragment5, sceneArrayList)
                        )
                        midEndView.setNegativeButton(
                            R.string.melody_common_sdk_cancel,
                            DetectingCancelClickListener(fragment5, 1)
                        )
                        midEndView.setCancelable(false).show()
                    } else {
                        // Complete data is saved asynchronously, then the activity opens the
                        // completion fragment for this detection id with the entity.
                        HearingEnhancementViewModel.saveEntityAsync(entity2)
                        val enhActivity =
                            fragment5.activity as HearingEnhancementActivity
                        enhActivity.openCompleteFragment(fragment5.detectionId, entity2, true)
                    }
                }
            }
            26 -> {
                val fragment3 = target as HearingEnhancementListFragment
                val enhModel = fragment3.viewModel
                val deviceName = enhModel.deviceName
                val productId = enhModel.productId
                // Records a hearing-enhance event with codes 12 and 0, the device's tracking info
                // and the left/right dB map taken from the payload entity.
                SharedUtils.trackFunHearingEnhance(
                    deviceName,
                    productId,
                    12,
                    0,
                    EarphoneUtils.getTrackInfo(
                        enhModel.getEarphoneInfo(productId)
                    ),
                    EnhanceDataUtils.getLeftRightDbDataMap(
                        payload as HearingEnhancementEntity
                    )
                )
            }
            27 -> {
                val fragment4 = target as HearingEnhancementListFragment
                // Uses the same wrapper walk as branch 25, but starts from the fragment's context.
                var baseCtx2: Context? = fragment4.context
                // Walk the context wrappers up to the hosting activity
                while (baseCtx2 is ContextWrapper) {
                    if (!Activity::class.java.isInstance(baseCtx2)) {
                        baseCtx2 = baseCtx2.getBaseContext()
                        continue
                    }
                    if (baseCtx2 is Activity) {
                        activity = baseCtx2
                        o1 = activity
                    }
                    break
                }
                // Skips the toast and switch update when no live activity is found or the fragment
                // is no longer added.
                if (o1 == null ||
                    activity!!.isFinishing ||
                    activity!!.isDestroyed ||
                    !fragment4.isAdded
                ) {
                } else {
                    val enhanceSwitch = payload as COUISwitch?
                    try {
                        // Cancels any earlier toast first so results do not stack; a failure while
                        // cancelling is only logged.
                        val toast3 = fragment4.toast
                        if (toast3 != null) {
                            toast3.cancel()
                            fragment4.toast = null
                        }
                    } catch (e3: Exception) {
                        LogUtil2.e("HearingEnhancementListFragment", "dismissResultToast", e3)
                    }
                    // The duration 0 is Toast.LENGTH_SHORT, and the application context is used so
                    // the toast does not hold on to the activity.
                    val pendingToast =
                        Toast.makeText(AppContext.application, fragment4.getString(
                            R.string.melody_ui_hearing_check_result_title
                        ), 0)
                    fragment4.toast = pendingToast
                    pendingToast.show()
                    // Stops the switch's loading state and turns it off after the toast is shown.
                    enhanceSwitch!!.stopLoading()
                    enhanceSwitch.setChecked(false)
                }
            }
            28 -> {
                val status = target as EarStatusInfo?
                if (status != null) {
                    val repository18 = payload as OneshotRepository
                    val existing: EarStatusInfo? =
                        repository18.wearStatusMap.get(status.address)
                    // Compares the existing and new entries by their toString text; with no
                    // existing entry the left side is null, so the new status always counts as
                    // changed.
                    val existingJson = existing?.toString()
                    val newJson = status.toString()
                    val isSame =
                        existingJson == newJson
                    // Stores and pushes the status only when its text differs, so repeated
                    // identical reports do not trigger updateWearStatus.
                    if (isSame == false) {
                        repository18.wearStatusMap.put(status.address, status)
                        repository18.updateWearStatus(status)
                    }
                }
            }
            else -> {
                // Every code without its own branch ends here, with the event name as target and
                // its Bundle as payload.
                val event = target as String
                val bundle = payload as Bundle
                // Any exception from sending is logged under sendEvent and not rethrown, so the
                // runnable always returns normally from this branch.
                try {
                    val currentTimeMillis = System.currentTimeMillis()
                    val sdk = a_2.a
                    val result = a_2.j(bundle, event)
                    // Logs the event, its result, the send start time and the value 3 as one
                    // object.
                    LogUtil2.logObject(
                        "SpeechAssistAgent",
                        SpeechAssistEventLog(event, result, currentTimeMillis, 3)
                    )
                } catch (e: Exception) {
                    LogUtil2.e("SpeechAssistAgent", "sendEvent", e)
                }
            }
        }
    }

}
