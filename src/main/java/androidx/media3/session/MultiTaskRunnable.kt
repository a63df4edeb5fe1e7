/*
 * Runs one of several unrelated background tasks chosen by an integer kind, reading its inputs
 * from four untyped slots that each branch casts to fixed types, so a slot of the wrong type
 * throws ClassCastException only when run() executes. Kind 2 reports an earbuds disconnect with
 * its connected time and, after at least three minutes connected, builds and reports a string of
 * the earphone's settings at most once per day per address unless noise reduction is active; it
 * then re-applies the cached ear status. Kind 3 applies restore data to a hearing enhancement
 * entity and saves it if it changed, and kind 4 clears a sound cache directory and posts a clean
 * event. Kinds 6 and 7 map values into a MediatorLiveData and clear a shared BooleanRef flag, kind
 * 5 forwards to an account scheduler, and every other kind updates a oneshot wakeup switch.
 * Analytics events go to the ForkJoinPool common pool, so run() does not wait for them to be sent.
 */
package androidx.media3.session

import app.async.LiveDataHelper.postValueOnMainThread
import app.async.LiveDataHelper.setValueSafely
import event.AnalyticsEventBuilder
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.bluetooth8.BluetoothUtil
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.data.OneshotStateInfo
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.BrLeCoexistUtil
import com.oplus.melody.common.util.DeferredValueSupplier
import com.oplus.melody.common.util.DeviceUtils as CommonDeviceUtils
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.TalbeRix
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository2
import com.oplus.melody.model.repository.zenmode.SoundCacheCleanEvent
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.clients.AcAccountScheduler
import app.utils.CommonUtils
import app.device.DeviceUtils
import app.func.OneArgFunction
import kotlin.jvm.internal.Ref
import mapping.ValueMapper
import app.model.MelodyModelManager
import app.oneshot.OneshotRepository
import app.analytics.ConnectedTimeReport
import app.ai.helpers.DeviceUtils as AiDeviceUtils
import app.ai.helpers.MelodyPreferences2
import app.ai.helpers.SpatialUtils
import app.async.FeatureOptions
import app.async.LiveDataHelper
import text.BuilderUtils
import app.devicecard5.ActionCallback
import app.devicecard5.DispatchTask
import app.devicecard4.WhitelistRepository
import java.io.File
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

/**
 * A Runnable that runs one of several unrelated tasks, chosen by kind. Its four slots first,
 * second, third and fourth hold that task's inputs, and run() casts them to the types the chosen
 * branch expects.
 */
class MultiTaskRunnable : Runnable {

    // Selects which task run() performs
    @JvmField
    val kind: Int
    /**
     * The fields are declared in a different order than the constructor parameters, but each is
     * assigned by name; what each slot holds depends entirely on kind, as laid out per branch in
     * run().
     */
    @JvmField
    val third: Any?
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?
    @JvmField
    val fourth: Any?

    /**
     * Each argument goes to the field of its name. Callers must follow this order, because each
     * branch of run() casts the fields to fixed types.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        // Kind is stored unchecked: values 2 to 7 have their own branch, and any other value,
        // including 0 and 1, falls to the oneshot switch update in the else branch.
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * No branch catches exceptions, so a failed cast or a null in a non-null cast propagates to
     * whatever thread or executor runs this task.
     */
    override fun run() {
        when (this.kind) {
            // Slot layout for this kind: first is the EarphoneRepository, second a Pair whose
            // second element is a System.nanoTime() start stamp as Long, third the EarphoneDTO of
            // the disconnected earphone, fourth the DeviceInfo used for the ear status update at
            // the end.
            2 -> {
                val earphoneRepository = this.first as EarphoneRepository
                val pair = this.second as Pair<*, *>
                // A null or non-Long second element of the pair throws here, before any event is
                // reported.
                val second = pair.second as Long
                // Elapsed time is now minus start in nanoseconds, converted to milliseconds; for
                // example a start of 1_000_000_000 and a current value of 181_000_000_000 give
                // 180_000 ms, exactly the three-minute threshold below. A start of zero or less
                // means no start was recorded and yields 0, which skips the settings report.
                val connectedMillis = if (second > 0L) TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - second) else 0L
                val earphoneDTO = this.third as EarphoneDTO
                val disconnectProductId = earphoneDTO.productId
                val disconnectAddress = earphoneDTO.macAddress
                val trackName = EarphoneUtils.getVersion(earphoneDTO)
                val connectInfo = EarphoneUtils.formatBatteries(earphoneDTO, "|")
                // The disconnect event is sent only when the product id is non-empty and
                // isEarAddressValid accepts the id and address; otherwise it only logs. The
                // settings report and ear status step below run whatever this check decides.
                if (TextUtils.isEmpty(disconnectProductId) || !DeviceUtils.isEarAddressValid(disconnectProductId, disconnectAddress)) {
                    DeviceInfoMapper.logConcat("trackEarbudsDisconnect, someone is null, earbudsId: ", disconnectProductId, "AppTrackHelper")
                } else {
                    val connectTimeParam = ConnectedTimeReport(connectedMillis, connectInfo, disconnectProductId, disconnectAddress, trackName)
                    val eventBuilder = AnalyticsEventBuilder("melody_earbuds_disconnect", "10610001")
                    // The event is handed to the common pool, so run() continues without waiting
                    // for dispatch.
                    ForkJoinPool.commonPool().execute(DispatchTask(14, connectTimeParam, eventBuilder))
                }
                // Three minutes is 180_000 ms; shorter sessions skip the settings report but still
                // reach the ear status update after this block.
                if (connectedMillis >= TimeUnit.MINUTES.toMillis(3L)) {
                    // The labeled block lets each return@userSettings abandon only the settings
                    // report, so the ear status update after it always runs.
                    run userSettings@{
                        val address = earphoneDTO.macAddress
                        // The earphone is fetched again from the repository by address instead of
                        // using the passed DTO, so the report reflects the repository's current
                        // state; if none is stored, nothing is reported and no timestamp is saved.
                        val earphoneDTO2 = earphoneRepository.getEarphone(address)
                        if (earphoneDTO2 == null) {
                            DeviceInfoMapper.logConcat("userSettingsSwitchTrack: earphone is null, addr: ", address, "EarphoneRepository")
                            return@userSettings
                        }
                        val noiseReductionSupported = EarphoneUtils.supportsNoiseReduction(earphoneDTO2)
                        val oneEarNoiseReduceStatus = earphoneDTO2.oneEarNoiseReduceMode
                        val bothEarNoiseReduceStatus = earphoneDTO2.bothEarNoiseReduceMode
                        // True only when noise reduction is supported and at least one of the two
                        // modes is positive; such earphones are reported again even if a report
                        // was already made today.
                        val skipByNoiseReduce = noiseReductionSupported && (oneEarNoiseReduceStatus > 0 || bothEarNoiseReduceStatus > 0)
                        // The per-day limit reads a timestamp stored under
                        // "user_settings_timestamp" followed by the address hash code, for example
                        // a hash of -42 gives the key "user_settings_timestamp-42". A timestamp
                        // from today with no active noise reduction ends the task here; a missing
                        // key reads as 0, which is not today, so the report proceeds.
                        if (DateUtils.isToday(MelodyPreferences2.getPreferences("melody-model-settings").getLong("user_settings_timestamp".plus(address.hashCode()), 0L)) && !skipByNoiseReduce) {
                            LogUtil.info("EarphoneRepository", "userSettingsSwitchTrack: isTimeToTrackUserSettings is false or !skip, addr: $address")
                        } else {
                            // Collects entries in the form id:value| after a leading "|", for
                            // example "|0:2|3:1|" for one-ear noise reduction mode 2 and a smart
                            // call status of 1.
                            val sb = StringBuilder()
                            // Without a matching whitelist config or function table there is
                            // nothing to decide which entries apply, so the report is dropped and
                            // no timestamp is written.
                            val matchConfig = WhitelistRepository.getInstance().matchConfig(earphoneDTO2.productId, earphoneDTO2.name)
                            if (matchConfig == null) {
                                return@userSettings
                            }
                            val function = matchConfig.function
                            if (function == null) {
                                return@userSettings
                            }
                            // The leading separator makes the empty-report length exactly 1, which
                            // is what the length check before sending relies on.
                            sb.append("|")
                            if (noiseReductionSupported) {
                                // Reaching this with both modes at zero or below means
                                // skipByNoiseReduce was false, so the stored timestamp was not
                                // today; the report is then abandoned with a warning and no
                                // timestamp is saved, so the next qualifying disconnect tries
                                // again.
                                if (oneEarNoiseReduceStatus <= 0 && bothEarNoiseReduceStatus <= 0) {
                                    LogUtil.warn("EarphoneRepository", DataMapper.buildIntMessage(oneEarNoiseReduceStatus, bothEarNoiseReduceStatus, "userSettingsSwitchTrack.NoiseReduction, oneEarMode = ", ", bothEarMode = ", ", name = ")
                                        .append(LogUtil.maskName(earphoneDTO2.name))
                                        .append(", addr = ")
                                        .append(LogUtil.maskAddress(earphoneDTO2.macAddress))
                                        .toString())
                                    return@userSettings
                                }
                                // Entries 0 and 1 are written only for positive modes, so oneEar 2
                                // with both 0 gives "|0:2|" and no entry 1.
                                if (oneEarNoiseReduceStatus > 0) {
                                    BuilderUtils.appendEntry(sb, "0:", oneEarNoiseReduceStatus, "|")
                                }
                                if (bothEarNoiseReduceStatus > 0) {
                                    BuilderUtils.appendEntry(sb, "1:", bothEarNoiseReduceStatus, "|")
                                }
                            }
                            // Personal noise support is decided from the config function together
                            // with a version number taken from the device version list, so the
                            // same function table can include or omit entry 2 depending on
                            // firmware.
                            if (BooleanUtils.supportsPersonalNoise(function, AiDeviceUtils.getDeviceVersionNum(earphoneDTO2.deviceVersionList))) {
                                sb.append("2:")
                                sb.append(earphoneDTO2.personalNoiseStatus)
                                sb.append("|")
                            }
                            if (BooleanUtils.isEnabled(function.smartCall, false)) {
                                sb.append("3:")
                                sb.append(earphoneDTO2.freeDialogStatus)
                                sb.append("|")
                            }
                            // Either of the two hearing enhancement flags enables entry 4; both
                            // write the same usage status.
                            if (BooleanUtils.isEnabled(function.hearingEnhancement, false) || BooleanUtils.isEnabled(function.hearingEnhancementNew, false)) {
                                sb.append("4:")
                                sb.append(earphoneDTO2.hearingEnhanceUsageStatus)
                                sb.append("|")
                            }
                            if (BooleanUtils.supportsGameMode(function, AiDeviceUtils.getDeviceVersionNum(earphoneDTO2.deviceVersionList))) {
                                sb.append("5:")
                                sb.append(earphoneDTO2.gameModeStatus)
                                sb.append("|")
                            }
                            val highToneQuality = function.highToneQuality
                            // Only highToneQuality values 1 and 2 add entry 6; any other value,
                            // including 0 and 3, omits it.
                            if (highToneQuality == 1 || highToneQuality == 2) {
                                sb.append("6:")
                                sb.append(earphoneDTO2.highToneQualityStatus)
                                sb.append("|")
                            }
                            if (BooleanUtils.isEnabled(function.longPowerMode, false)) {
                                sb.append("7:")
                                sb.append(earphoneDTO2.longPowerModeStatus)
                                sb.append("|")
                            }
                            if (BooleanUtils.isEnabled(function.clickTakePic, false) || BooleanUtils.isEnabled(function.clickTakePicNew, false)) {
                                sb.append("8:")
                                sb.append(earphoneDTO2.clickToTakePicStatus)
                                sb.append("|")
                            }
                            if (BooleanUtils.isEnabled(function.headSetSoundRecord, false)) {
                                sb.append("9:")
                                sb.append(earphoneDTO2.headsetSoundRecordStatus)
                                sb.append("|")
                            }
                            val voiceWake = function.voiceWake
                            // Only voiceWake values 1 and 3 add entry 10; entry 32 further down
                            // requires exactly 3.
                            if (voiceWake == 1 || voiceWake == 3) {
                                sb.append("10:")
                                sb.append(earphoneDTO2.voiceAssistStatus)
                                sb.append("|")
                            }
                            val voiceCommand = function.voiceCommand
                            // Only voiceCommand values 1 and 2 add entry 11.
                            if (voiceCommand == 1 || voiceCommand == 2) {
                                sb.append("11:")
                                sb.append(earphoneDTO2.voiceCommandStatus)
                                sb.append("|")
                            }
                            if (BooleanUtils.isSupported(function.multiDevicesConnect)) {
                                sb.append("12:")
                                sb.append(earphoneDTO2.obveToSwitchStatus)
                                sb.append("|")
                            }
                            if (BooleanUtils.isEnabled(function.deviceLostRemind, false)) {
                                sb.append("13:")
                                sb.append(earphoneDTO2.safeRemindStatus)
                                sb.append("|")
                            }
                            if (BooleanUtils.isEnabled(function.autoFirmwareUpdate, false)) {
                                // The auto-update state is written as 1 or 0 rather than a raw
                                // status.
                                val autoUpdateOn = EarphoneUtils.isAutoFirmwareUpdateOn(earphoneDTO2)
                                sb.append("14:")
                                sb.append(if (autoUpdateOn) 1 else 0)
                                sb.append("|")
                            }
                            if (BooleanUtils.isEnabled(function.wearDetection, false)) {
                                // Entry 15 is 1 only when the earphone supports wear detection and
                                // its status is 1, while entry 16 under the same flag records the
                                // raw status, so a supported earphone with status 0 writes
                                // "15:0|16:0|".
                                BuilderUtils.appendEntry(sb, "15:", if (EarphoneUtils.supportsWearDetection(earphoneDTO2) && earphoneDTO2.wearDetectionStatus == 1) 1 else 0, "|")
                            }
                            if (BooleanUtils.isEnabled(function.wearDetection, false)) {
                                val wearDetectionStatus = earphoneDTO2.wearDetectionStatus
                                sb.append("16:")
                                sb.append(wearDetectionStatus)
                                sb.append("|")
                            }
                            // The fastDiscovery value is tested as a bit field on its lowest bit:
                            // 1 or 3 enable entry 17, 2 does not, and the phone must also report
                            // fast discovery support.
                            if (CommonDeviceUtils.isFastDiscoverySupported(AppContext.context) && (function.fastDiscovery and 1) != 0) {
                                val fastDiscoveryOn = MelodyPreferences2.isFastDiscoveryOn()
                                sb.append("17:")
                                sb.append(if (fastDiscoveryOn) 1 else 0)
                                sb.append("|")
                            }
                            // Entry ids are not contiguous: 18, 33 and 41 are never written by
                            // this task.
                            if (EarphoneUtils.hasCapability(276, earphoneDTO2.earCapability)) {
                                val codecType = earphoneDTO2.codecType
                                sb.append("19:")
                                sb.append(codecType)
                                sb.append("|")
                            }
                            if (BooleanUtils.isEnabled(function.autoSwitchLink, false)) {
                                // Entry 20 is 1 only when the switch status is 1 and the
                                // auto-switch preference for this address is on; either alone
                                // gives 0.
                                BuilderUtils.appendEntry(sb, "20:", if (earphoneDTO2.obveToSwitchStatus == 1 && MelodyPreferences2.isAutoSwitchLink(address)) 1 else 0, "|")
                            }
                            // The LE audio state is read per address at report time from the
                            // Bluetooth helper, not from the earphone record.
                            if (FeatureOptions.isLeAudioSupported()) {
                                val isLeAudio = BluetoothUtil.isLeAudioOpen(address)
                                sb.append("21:")
                                sb.append(if (isLeAudio) 1 else 0)
                                sb.append("|")
                            }
                            // Entry 22 needs both a non-empty package list in the config and the
                            // earphone capability; a status other than 1 is written as 0.
                            if (!AppContext.isEmpty(function.ixmeLiaPkgList) && EarphoneUtils.hasCapability(1056, earphoneDTO2.earCapability)) {
                                BuilderUtils.appendEntry(sb, "22:", if (earphoneDTO2.gameEqualizerStatus == 1) 1 else 0, "|")
                            }
                            if (BooleanUtils.isEnabled(function.bassEngineSupport, false) && EarphoneUtils.hasCapability(1051, earphoneDTO2.earCapability)) {
                                // The bass entry is 0 when off, 1 when on but no bass value is
                                // known, and the current level plus 10000 otherwise; for example a
                                // current value of 3 is written as "23:10003|".
                                var bassValue = if (earphoneDTO2.bassEngineStatus == 1) 1 else 0
                                if (bassValue == 1) {
                                    val info = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(address)
                                    if (info != null) {
                                        val bassEngineValue = info.bassEngineValue
                                        if (bassEngineValue != null) {
                                            bassValue = bassEngineValue.currentValue + 10000
                                        }
                                    }
                                }
                                BuilderUtils.appendEntry(sb, "23:", bassValue, "|")
                            }
                            if (function.spatialTypes != null) {
                                // The spatial type comes from the phone when the phone supports
                                // spatial audio for this address, otherwise from SpatialUtils when
                                // the earphone has the capability, otherwise -1; a -1 from any
                                // source omits entry 24.
                                val spatialType = if (SpatialUtils.isPhoneSupportSpatial(earphoneDTO2.macAddress)) {
                                    earphoneDTO2.phoneSpatialType
                                } else if (EarphoneUtils.hasCapability(61187, earphoneDTO2.earCapability)) {
                                    SpatialUtils.getSpatialType(address, false)
                                } else {
                                    -1
                                }
                                if (spatialType != -1) {
                                    BuilderUtils.appendEntry(sb, "24:", spatialType, "|")
                                }
                            }
                            if (BooleanUtils.isEnabled(function.headSetSoundRecord, false)) {
                                val spatializerSupport = FeatureOptions.spatializerRecordSupport
                                val soundRecordOpen = earphoneDTO2.headsetSoundRecordStatus == 1
                                // Entry 25 encodes five states: with spatializer recording
                                // support, open in mode 2 gives 4, open in another mode gives 3
                                // and closed gives 2; without that support, open gives 1 and
                                // closed 0, so the value also tells which kind of phone sent it.
                                BuilderUtils.appendEntry(sb, "25:", if (spatializerSupport) {
                                    if (soundRecordOpen) {
                                        if (MelodyPreferences2.getHeadsetRecordMode(address) == 2) 4 else 3
                                    } else {
                                        2
                                    }
                                } else {
                                    if (soundRecordOpen) 1 else 0
                                }, "|")
                            }
                            if (BooleanUtils.isEnabled(function.aiSummary, false) && EarphoneUtils.hasCapability(302, earphoneDTO2.earCapability)) {
                                BuilderUtils.appendEntry(sb, "26:", if (earphoneDTO2.aiSummaryType == 1) 1 else 0, "|")
                            }
                            if (BooleanUtils.isEnabled(function.adaptiveVolume, false)) {
                                BuilderUtils.appendEntry(sb, "27:", if (earphoneDTO2.adaptiveVolume == 1) 1 else 0, "|")
                            }
                            if (BooleanUtils.isEnabled(function.syreNia, false)) {
                                BuilderUtils.appendEntry(sb, "28:", if (earphoneDTO2.syreNia == 1) 1 else 0, "|")
                            }
                            if (BooleanUtils.isEnabled(function.alveRix, false)) {
                                BuilderUtils.appendEntry(sb, "29:", if (earphoneDTO2.alveRix == 1) 1 else 0, "|")
                            }
                            if (BooleanUtils.isEnabled(function.meetingAssistant, false)) {
                                BuilderUtils.appendEntry(sb, "30:", if (earphoneDTO2.micControl == 1) 1 else 0, "|")
                            }
                            if (BooleanUtils.isEnabled(function.longPressVolume, false)) {
                                BuilderUtils.appendEntry(sb, "31:", if (earphoneDTO2.longPressVolume == 1) 1 else 0, "|")
                            }
                            // Entry 32 needs voiceWake exactly 3, the earphone capability and an
                            // SDK version of at least 34, all three together.
                            if (function.voiceWake == 3 && EarphoneUtils.hasCapability(20, earphoneDTO2.earCapability) && CommonDeviceUtils.getSdkVersion() >= 34) {
                                val multiConversationOpen = if (earphoneDTO2.multiConversationSwitch == 1) 1 else 0
                                sb.append("32:")
                                sb.append(multiConversationOpen)
                                sb.append("|")
                                MelodyModelManager.getInstance().isFeatureFourEnabled()
                            }
                            if (BooleanUtils.isEnabled(function.swiftPair, false)) {
                                BuilderUtils.appendEntry(sb, "34:", if (earphoneDTO2.swiftPair == 1) 1 else 0, "|")
                            }
                            if (BooleanUtils.isEnabled(function.hearingOptimize, false)) {
                                sb.append("35:")
                                sb.append(earphoneDTO2.hearingOptimizeStatus)
                                sb.append("|")
                            }
                            if (CommonDeviceUtils.isReconnectPopupSupported(AppContext.context)) {
                                MelodyModelManager.getInstance().isFeatureTwoEnabled()
                                // Only a stored switch value of 0 reports 0; any other value,
                                // including -1, reports 1.
                                BuilderUtils.appendEntry(sb, "36:", if (earphoneDTO2.reconnectPopupSwitch == 0) 0 else 1, "|")
                            }
                            // Entries 37 to 40 are written together under one flag, with -1
                            // reported as 0, and the separators are interleaved so the result
                            // keeps the id:value| form, for example "37:0|38:1|39:0|40:0|".
                            if (BooleanUtils.isEnabled(function.spineHealth, false)) {
                                sb.append("37:")
                                val spineLiveMonitorStatus = earphoneDTO2.spineLiveMonitorStatus
                                sb.append(if (spineLiveMonitorStatus == -1) 0 else spineLiveMonitorStatus)
                                sb.append("|38:")
                                val spineCervicalStatus = earphoneDTO2.spineCervicalStatus
                                sb.append(if (spineCervicalStatus == -1) 0 else spineCervicalStatus)
                                sb.append("|39:")
                                val spineExerciseRemindStatus = earphoneDTO2.spineExerciseRemindStatus
                                sb.append(if (spineExerciseRemindStatus == -1) 0 else spineExerciseRemindStatus)
                                sb.append("|40:")
                                val spineCalibratedStatus = earphoneDTO2.spineCalibratedStatus
                                sb.append(if (spineCalibratedStatus == -1) 0 else spineCalibratedStatus)
                                sb.append('|')
                            }
                            if (BooleanUtils.isEnabled(function.brLeCoexist, false)) {
                                // Reports 1 whenever coexistence is not off for this address.
                                val brLeCoexistStatus = if (!BrLeCoexistUtil.isCoexistOff(address)) 1 else 0
                                sb.append("42:")
                                sb.append(brLeCoexistStatus)
                                sb.append('|')
                            }
                            if (BooleanUtils.isEnabled(function.headMotion, false) && EarphoneUtils.hasCapability(308, earphoneDTO2.earCapability)) {
                                val isControlOpen = if (earphoneDTO2.headMotion == 1) 1 else 0
                                BuilderUtils.appendEntry(sb, "43:", isControlOpen, "|")
                                // Entry 44 with the head motion type follows only when entry 43 is
                                // 1, so a closed control yields just "43:0|".
                                if (isControlOpen == 1) {
                                    sb.append("44:")
                                    sb.append(earphoneDTO2.headMotionType)
                                    sb.append("|")
                                }
                            }
                            if (BooleanUtils.isEnabled(function.sleepDetection, false)) {
                                BuilderUtils.appendEntry(sb, "45:", if (earphoneDTO2.sleepDetection == 1) 1 else 0, "|")
                            }
                            // A length of 1 means only the leading separator was written, so
                            // nothing is sent and the timestamp is left unchanged.
                            if (sb.length > 1) {
                                val productId = earphoneDTO2.productId
                                val macAddress = earphoneDTO2.macAddress
                                val settingsTrackName = EarphoneUtils.getVersion(earphoneDTO2)
                                val mainSettings = sb.toString()
                                // The settings event is sent only with a non-empty product id and
                                // a valid address; the timestamp below is saved either way, so an
                                // unsent report still counts for today.
                                if (!TextUtils.isEmpty(productId) && DeviceUtils.isEarAddressValid(productId, macAddress)) {
                                    val settingsReport = ActionCallback(mainSettings, productId, macAddress, settingsTrackName)
                                    val builder = AnalyticsEventBuilder("melody_user_settings", "10610001")
                                    ForkJoinPool.commonPool().execute(DispatchTask(14, settingsReport, builder))
                                } else {
                                    DeviceInfoMapper.logConcat("trackUserSettings, someone is null, earbudsId: ", productId, "AppTrackHelper")
                                }
                                val currentTimeMillis = System.currentTimeMillis()
                                // The timestamp goes under the same hash-based key the daily check
                                // reads, and apply() writes it in the background, so the next
                                // day-check may read it before it reaches disk but still sees the
                                // in-memory value.
                                MelodyPreferences2.getPreferences("melody-model-settings").edit().putLong("user_settings_timestamp".plus(address.hashCode()), currentTimeMillis).apply()
                            }
                        }
                    }
                }
                // Runs for every kind-2 task whatever the settings block did; the cached state is
                // looked up by the DeviceInfo address and re-applied only when both the state and
                // its ear status are present.
                val deviceInfo = this.fourth as DeviceInfo
                val talbeRix = earphoneRepository.earphoneStates.get(deviceInfo.deviceAddress) as TalbeRix?
                if (talbeRix != null && talbeRix.earStatus != null) {
                    earphoneRepository.updateEarStatus(deviceInfo, talbeRix.earStatus, true)
                }
            }
            // Slot layout for this kind: first the repository, second the entity to update, third
            // the DeviceInfo supplying the restore list, fourth the previously stored entity,
            // which may be null.
            3 -> {
                val hearingEnhancementRepository = this.first as HearingEnhancementRepository2
                val list4 = (this.third as DeviceInfo).earRestoreDataInfoList
                val hearingEnhancementEntity = this.second as HearingEnhancementEntity
                // The comparison runs after applyRestoreData, so whatever the call changes in the
                // entity decides whether it is saved.
                HearingEnhancementRepository2.applyRestoreData(list4, hearingEnhancementEntity)
                // Under the usual equals contract a null previous entity never compares equal, so
                // the entity is always saved when no previous one was given.
                if (!hearingEnhancementEntity.equals(this.fourth as HearingEnhancementEntity?)) {
                    hearingEnhancementRepository.saveEntity(hearingEnhancementEntity)
                }
            }
            // Slot layout for this kind: first the ZenModeRepository2, second a sound id, third a
            // second name used with it to locate the sound file, fourth a base name for two cache
            // image files.
            4 -> {
                val zenModeRepository2 = this.first as ZenModeRepository2
                val startMillis = System.currentTimeMillis()
                val soundId = this.second as String?
                val file: File? = if (!TextUtils.isEmpty(soundId) && !TextUtils.isEmpty(this.third as String?)) {
                    // The sound file is looked up only when both strings are non-empty; otherwise
                    // it stays null and the other two cache files are still named for cleaning.
                    ZenModeRepository.getSoundFile(soundId!!, this.third as String)
                } else {
                    null
                }
                // A null base name is inserted by the string template as the text "null", giving
                // names such as "null_first_frame.jpg".
                val cacheName = this.fourth as String?
                val file2 = ZenModeRepository.getCacheFile("${cacheName}_first_frame.jpg")
                val file3 = ZenModeRepository.getCacheFile("${cacheName}_temp.jpg")
                // The directory is cleaned only if it exists, but the clean event below is posted
                // in both cases.
                if (FileUtils.exists(ZenModeRepository.getCacheDir().path)) {
                    FileUtils.cleanDirExcept(ZenModeRepository.getCacheDir(), file, file2, file3)
                }
                // The post-increment sends the current id and then advances the counter, so an id
                // of 5 sends 5 and leaves 6; the value is posted to the main thread because this
                // task may run on a background thread.
                zenModeRepository2.cleanEvent.postValueOnMainThread(SoundCacheCleanEvent(zenModeRepository2.cleanEventId++, 2))
                LogUtil.debugLazy("ZenModeRepository", DeferredValueSupplier(startMillis, 3))
            }
            // Slot layout for this kind: first the scheduler, second a string, third a
            // OneArgFunction, fourth an AcCallback, all passed on to the static b method in that
            // order.
            5 -> {
                val function = this.third as OneArgFunction
                val callback = this.fourth as AcCallback<*>
                AcAccountScheduler.b(this.first as AcAccountScheduler, this.second as String?, function, callback)
            }
            // The BooleanRef makes this first-value mapping run at most once: it is cleared after
            // the first run whether or not the mapped value was null, and a later run with the
            // flag false does nothing. A kind-7 task clears a BooleanRef in its fourth slot as
            // well, so if both share one, a kind-7 run first turns this into a no-op.
            6 -> {
                val booleanRef = this.first as Ref.BooleanRef
                if (booleanRef.element) {
                    // The source value is read when the task runs, not when it was created.
                    val value = (this.second as LiveData<*>).value
                    // The start time is taken before mapping so the slow log covers both the
                    // mapping and the set.
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val apply = (this.third as ValueMapper).apply(value)
                    // A null mapped value is not set, so the mediator keeps its previous value.
                    if (apply != null) {
                        @Suppress("UNCHECKED_CAST")
                        (this.fourth as MediatorLiveData<Any?>).setValueSafely(apply)
                        LiveDataHelper.logSlowDetail(uptimeMillis, "mapNotNull first", value, apply)
                    }
                    booleanRef.element = false
                }
            }
            // Unlike kind 6, this maps the value held in the second slot at construction time,
            // sets the result even when it is null, and clears the flag unconditionally.
            7 -> {
                val uptimeMillis = SystemClock.uptimeMillis()
                val mapper = this.first as ValueMapper
                val source = this.second
                val apply2 = mapper.apply(source)
                @Suppress("UNCHECKED_CAST")
                (this.third as MediatorLiveData<Any?>).setValueSafely(apply2)
                LiveDataHelper.logSlowDetail(uptimeMillis, "map", source, apply2)
                (this.fourth as Ref.BooleanRef).element = false
            }
            else -> {
                // A missing previous switch value is passed on as -1.
                val requestId = this.third as Int?
                val id = requestId ?: -1
                // The fourth slot must hold a non-null OneshotStateInfo; a null here throws before
                // the repository is called.
                val wakeupSwitch = (this.fourth as OneshotStateInfo).wakeupSwitch
                (this.first as OneshotRepository).updateOneshotSwitch(id, wakeupSwitch, this.second as String?)
            }
        }
    }
}
