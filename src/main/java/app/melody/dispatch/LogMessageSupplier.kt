/*
 * Produces on demand either a log string or, for a few kinds, a side-effecting result such as a
 * loaded drawable, a prepared media player or a timeout future. The kind is an integer, and the
 * output is built from two untyped values. Callers pass it wherever a Supplier is accepted, so the
 * formatting or loading cost is paid only when get is called. Every branch casts valueOne and
 * valueTwo to the types it expects, so a mismatched kind and values make get throw
 * ClassCastException. The secondary constructor fixes the kind at 15 and stores the key in
 * valueTwo.
 */
package app.melody.dispatch

import android.bluetooth.BluetoothDevice
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import androidx.preference.Preference
import app.async.ErrorFactory
import app.async.TimeoutFuture
import app.callbacks3.VideoSizeListener
import app.commands.AiTranslationRepository
import app.data.model.DiagnosisRepairResult
import app.data.model.MicTypeCommand
import app.device2.BtLog
import app.bluetooth6.BtServiceHelper
import app.soundcategory.SoundItemAdapter
import app.tasks.MyDeviceInterfaceAgent
import com.bumptech.glide.Glide
import com.oplus.melody.btsdk.api.data.ToneFileVertifyInformation
import com.oplus.melody.common.addon.MelodyAppEnterInfo
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.AudioPlayer
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.UriMediaPlayer
import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment
import com.oplus.melody.diagnosis.manual.upgrade.DiagnosisUpgradeFragment
import com.oplus.melody.model.net.data.PersonalDressInfoDO
import com.oplus.melody.model.net.data.PersonalDressSeriesInfoDO
import com.oplus.melody.model.repository.earphone.HeadsetRssiDetectionDTO
import com.oplus.melody.model.repository.personaldress.ToneFileVerifyInformationDTO
import com.oplus.melody.model.scan.ScanDeviceInfo
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem
import com.oplus.melody.ui.component.detail.diagnostic.DiagnosticItem
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyVideoAnimationView
import gamesound.ForeAppManager
import java.io.File
import java.util.Arrays
import java.util.concurrent.TimeUnit
import java.util.function.Supplier
import kotlin.jvm.internal.Ref

/**
 * Supplier that lazily produces a value, mostly a log message, selected by [kind].
 *
 * @param kind The type of value to produce
 * @param valueOne First parameter value
 * @param valueTwo Second parameter value
 */
class LogMessageSupplier(
        @JvmField val kind: Int,
        @JvmField val valueOne: Any?,
        @JvmField val valueTwo: Any?
) : Supplier<Any?> {

    /** Convenience constructor for preference change logs */
    constructor(key: String, value: Any?) : this(15, value, key)

    /**
     * Nothing is cached: each get reruns the branch. Kinds 5, 7 and 23 therefore repeat their
     * loading, preparing or message sending on every call.
     */
    override fun get(): Any? = when (kind) {
        0 -> {
            // The preference comes from valueTwo; valueOne is the new value and may be null.
            val key = (valueTwo as Preference).key
            "onPreferenceChange, value: $valueOne, key: $key, preference: $valueTwo"
        }
        1 -> "safeShowCapsule mBound:${(valueOne as MyDeviceInterfaceAgent).bound} capsuleInfo:$valueTwo"
        2 -> "mReceiver ACTION_NOTIFY_EVENT param == null:${valueTwo == null}, mCanTryBindServiceWhenMyDeviceAlive = ${(valueOne as MyDeviceInterfaceAgent.AliveStateReceiver).outer.binding}"
        // The address is masked before it is placed in the message, so the raw value never appears
        // in the log.
        3 -> "isMatchInvalidAccountByFilter index=${(valueOne as Ref.IntRef).element} ${LogUtil2.maskAddress(valueTwo as String)}"
        4 -> "syncRelatedDeviceInfo hostAddress empty:${TextUtils.isEmpty("02:00:00:00:00:00")} devices == null:${valueOne == null} headsets:${(valueTwo as List<*>?)?.size ?: "null"} return"
        5 -> {
            val view = valueOne as MelodyCompatImageView
            var drawable: Drawable? = null
            try {
                // This blocks the calling thread for up to 3 seconds while waiting for Glide. On a
                // timeout or load failure the error is logged and null is returned.
                drawable = Glide.with(view)
                    .load(File(valueTwo as String))
                    .submit()
                    .get(3L, TimeUnit.SECONDS)
            } catch (e: Exception) {
                LogUtil2.error("MelodyCompatImageView", "loadFileDrawables", e)
            }
            drawable
        }
        6 -> "onResourceReady, resource: $valueOne, dataSource: $valueTwo"
        7 -> {
            val view = valueOne as MelodyVideoAnimationView
            // The player uses the view's audio attributes, and video-size changes are wired back
            // to the view before prepare runs.
            val player: AudioPlayer = UriMediaPlayer(valueTwo as Uri, view.audioAttributes)
            player.mediaPlayer.setOnVideoSizeChangedListener(VideoSizeListener(view))
            // On a failed prepare the player is released before the exception is thrown, so the
            // caller never receives an unprepared player.
            if (!player.prepare()) {
                player.release()
                throw ErrorFactory.create(0, "Fail to prepare")
            }
            player
        }
        8 -> "mTranslationObserver, onActivityEnter,targetName = ${(valueOne as MelodyAppEnterInfo).targetName}, type = ${(valueTwo as AiTranslationRepository).targetType}"
        // Comparing with true turns a null playing flag into false.
        9 -> "restoreFile:${(valueOne as File?)?.name} playing:${(valueTwo as ControlGuideViewModel).playing == true}"
        10 -> "updateProfiles: new=" + valueOne + " device=" + BtLog.maskAddress(valueTwo as BluetoothDevice)
        11 -> "playStateChange playState = $valueOne, mCurrentPlayMediaId = ${(valueTwo as SoundItemAdapter).currentResId}"
        12 -> "stopListener ${(valueOne as ForeAppManager.ForeAppListener).hashCode()} size:${(valueTwo as ForeAppManager).listeners.size}"
        // Kinds 13, 17, 19 and 20 delegate to buildMessage with the owner taken from valueOne.
        // Kind 14 reverses the order, taking the item from valueTwo and a nullable Int from
        // valueOne.
        13 -> AutoFirmwareUpdateItem.buildMessage(valueOne as AutoFirmwareUpdateItem, valueTwo as String)
        14 -> CollectLogsItem.buildMessage(valueTwo as CollectLogsItem, valueOne as Int?)
        15 -> "on preference change $valueTwo $valueOne"
        16 -> "sameBatteryListUpdate, not same oldList = $valueOne, newList = $valueTwo"
        17 -> DiagnosticItem.buildMessage(valueOne as DiagnosticItem, valueTwo as String)
        // Arrays.toString prints the array's contents, for example [1, 2], instead of an identity
        // hash.
        18 -> "getFeatureSwitchStatus ${Arrays.toString(valueOne as IntArray)} for $valueTwo"
        19 -> DiagnosisMicFragment.buildMessage(valueOne as DiagnosisMicFragment, valueTwo as MicTypeCommand)
        20 -> DiagnosisUpgradeFragment.buildMessage(valueOne as DiagnosisUpgradeFragment, valueTwo as DiagnosisRepairResult)
        21 -> "isLowBattery: ${(valueOne as Ref.IntRef).element} ${(valueTwo as Ref.IntRef).element}"
        22 -> "computeEarphoneStatusChanged deviceInfo=${valueOne != null}, mac=${LogUtil2.maskAddress(valueTwo as String)}"
        23 -> {
            val context = AppContext.context
            val dto = valueTwo as ToneFileVerifyInformationDTO
            val information = ToneFileVertifyInformation(dto.getId(), dto.getSize(), dto.getCRC32(), dto.getName())
            // Sends service command 1063 carrying the address and a ToneFileVertifyInformation
            // copied from the DTO's id, size, CRC32 and name. It then returns a new 5-second
            // TimeoutFuture that this method never completes itself.
            val intent = BtServiceHelper.createServiceIntent(1063, context)
            intent.putExtra("param_address", valueOne as String)
            intent.putExtra("param_tone_file_vertify", information)
            BtServiceHelper.sendServiceMessage(context, intent)
            TimeoutFuture<Any>(5L, TimeUnit.SECONDS)
        }
        24 -> "complete info = $valueOne, error = $valueTwo"
        25 -> "handleOpenBeacon: ${(valueOne as HeadsetRssiDetectionDTO).showInfo}. address=${LogUtil2.maskAddress((valueTwo as ScanDeviceInfo).address)}"
        26 -> {
            val detection = valueOne as HeadsetRssiDetectionDTO
            "adjustRssi type=${detection.gestureType} modifyRssi=${detection.adjustRssi} rssi=${detection.rssi} name=${LogUtil2.maskName((valueTwo as WhitelistConfigDTO).name)}"
        }
        // The raw bytes are rendered as hex so that the manufacturer data is readable in the log.
        27 -> "parseManufactureData data=[${BtServiceHelper.bytesToHex(valueOne as ByteArray)}] address=${LogUtil2.maskAddress((valueTwo as ScanDeviceInfo).address)}"
        28 -> {
            @Suppress("UNCHECKED_CAST")
            val ids = (valueTwo as List<PersonalDressSeriesInfoDO>?)?.map { it.id }
            (valueOne as String) + " end " + ids
        }
        else -> "insertNewData key = $valueOne priority = ${(valueTwo as PersonalDressInfoDO).priority}"
    }
}
