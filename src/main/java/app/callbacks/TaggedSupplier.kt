/*
 * Implements java.util.function.Supplier whose get result is fixed by the tag and the two untyped
 * values captured at construction, each branch casting value and extra to the types it needs. Most
 * branches assemble a log message string at the moment get is called. Others resolve an item for
 * an address or preference, look up an earphone, fill a cursor, start a service, or compute a list
 * of capability flags for an ear control fragment. An unmatched tag throws
 * IllegalArgumentException.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.ai.helpers.AiSummaryUtils
import app.ai.helpers.AiTranslationUtils
import app.bluetooth5.BluetoothService2
import app.bluetooth6.BtServiceHelper
import app.bluetooth7.GoldHearingRouter
import app.commands.AiTranslationRepository
import app.device2.BtLog
import app.headset.shoot.HeadsetShootFragment
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem
import meltetec.MelteTecTask
import app.melody.dispatch.SwitchFunction
import app.tasks.MyDeviceInterfaceAgent
import app.ui.about.AboutFragment
import io.packet.Packet
import com.oplus.melody.MelodyApplication
import com.oplus.melody.alive.provider.MelodyAliveRepositoryProvider
import com.oplus.melody.btsdk.api.data.BatteryInfo
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.common.addon.MelodyAppExitInfo
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonItem
import com.oplus.melody.diagnosis.manual.checkitem.ManuCheckData
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.earphone.CommandResult
import com.oplus.melody.model.repository.firmware.FirmwareDTO
import com.oplus.melody.spy.SpyTapHelper
import com.oplus.melody.ui.component.control.BaseEarControlFragment
import com.oplus.melody.ui.component.control.EarControlState
import com.oplus.melody.ui.component.control.preference.ColorSingleSelectPreference
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesConnectItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistItem
import kotlin.jvm.internal.Ref
import java.io.File
import java.util.Optional
import java.util.function.Supplier

// Shared Supplier implementation; [tag] selects what is produced from [value] and [extra].
class TaggedSupplier(
    val tag: Int,
    val value: Any?,
    val extra: Any?
) : Supplier<Any?> {

    /**
     * All three fields are read-only, so each get recomputes from the same inputs; branches with
     * side effects, such as logging warnings, starting a service or marking spy tap as set, repeat
     * them on every call.
     */
    override fun get(): Any? = when (tag) {

        1 -> {
            val device = value as DeviceInfo
            val packet = extra as Packet
            val sb = StringBuilder("m_bt_le.sendMessage.setMultiCmdData, productType = ").append(device.productType)
            // toHexString prints a negative key in its eight-digit two's complement form, for
            // example -1 becomes ffffffff.
            sb.append(", cmd = 0x").append(Integer.toHexString(packet.key))
            sb.append(", length = ").append(packet.payload.size)
            sb.append(" data = ")
            // For example, a key of 33538 masks to 33538 and 32767 = 770 and is labelled too, so
            // the top bit of the low 16 does not affect the choice.
            val data = packet.payload
            // Only the low 15 bits of the key are compared. At 770 the payload is replaced by the
            // label rather than dumped as hex, while the length above is still logged.
            sb.append(
                if ((packet.key and 32767) != 770)
                    BtServiceHelper.bytesToHex(data)
                else "CMD_UPGRADE_DATA_REQ"
            )
            sb.toString()
        }
        2 -> {
            val device = value as DeviceInfo
            val infoList = extra as List<BatteryInfo>?
            val sb = StringBuilder("m_bt_bat.MSG_RECEIVE_BATTERY_INFO, addr = ")
                .append(LogUtil2.maskAddress(device.deviceAddress))
            // Each side takes the level of the first entry whose mDeviceType matches: 1 for left,
            // 2 for right, 3 for the box. No match gives 0, and a null list logs a warning and
            // also gives 0, so 0 covers a zero level, a missing entry and a null list alike.
            sb.append(", left =").append(
                if (infoList != null) infoList.firstOrNull { it.mDeviceType == 1 }?.mLevel ?: 0
                else run { BtLog.logWarning("HeytapDeviceUtil", "getLeftLevel infoList is null"); 0 }
            )
            sb.append(", right = ").append(
                if (infoList != null) infoList.firstOrNull { it.mDeviceType == 2 }?.mLevel ?: 0
                else run { BtLog.logWarning("HeytapDeviceUtil", "getRightLevel infoList is null"); 0 }
            )
            sb.append(", box = ").append(
                if (infoList != null) infoList.firstOrNull { it.mDeviceType == 3 }?.mLevel ?: 0
                else run { BtLog.logWarning("HeytapDeviceUtil", "getLeftLevel getBoxLevel is null"); 0 }
            )
            sb.toString()
        }
        3 -> {
            val preference = extra as Preference
            "onPreferenceChange, value: " + value + ", key: " + preference.key + ", preference: " + preference
        }
        4 -> {
            "setMicControlEnable.whenCompleteAsync, status: " + (value as CommandResult).setCommandStatus + ", error: " + (extra as Throwable?)
        }
        5 -> {
            val agent = value as MyDeviceInterfaceAgent
            val devices = extra as kotlin.collections.ArrayList<*>
            "notifyEvent update size:" + devices.size + " or mRelatedDevices is null:" + (agent.cachedDevices == null) + " return"
        }
        6 -> {
            "syncRelatedDeviceInfo address:" + LogUtil2.maskAddress(value as String?) + " devices size:" + (extra as kotlin.collections.ArrayList<*>).size
        }
        7 -> {
            val hostDeviceInfo = value as com.oplus.mydevices.sdk.device.DeviceInfo?
            val headsets = extra as List<*>?
            "syncHostIsAutoSwitchLinkOpened multi hostDeviceInfo is null:" + (hostDeviceInfo == null) + " headsets is null:" + (headsets == null) + " return"
        }
        8 -> {
            "syncRelatedDeviceInfo devices size:" + (value as kotlin.collections.ArrayList<*>).size + "  headsets size:" + (extra as List<*>).size
        }
        9 -> {
            MultiDevicesConnectItem.resolveForAddress(value as MultiDevicesConnectItem, extra as String?)
        }
        10 -> {
            "writeAccountKeyMatchResult accountKeyStr " + (value as String?) + " " + (extra as MelteTecTask).addressTag
        }
        11 -> {
            NoiseReductionItem.resolveForPreference(value as NoiseReductionItem, extra as PreferenceViewHolder?)
        }
        12 -> {
            "mTranslationObserver, onActivityExit,targetName = " + (value as MelodyAppExitInfo).targetName + ", type = " + (extra as AiTranslationRepository).targetType
        }
        13 -> {
            val state = extra as EarControlState
            val fragment = value as BaseEarControlFragment
            // The six flags are collected in this order and returned as a plain list, so position
            // is the only thing that tells the values apart.
            val isGameMode = GoldHearingRouter.ToneManagerHolder.instance.isModeEnabled(fragment.address, "gameMode")
            val isAiAuthorized = AiSummaryUtils.isAiAuthorized(fragment.requireContext())
            // A null service makes the Optional empty and the flag falls back to false; otherwise
            // SwitchFunction with tag 3 and this fragment maps the service, and its result is cast
            // to Boolean.
            val isSupportGoldHear = Optional.ofNullable(BluetoothService2.ServiceLocator.getInstance())
                .map(SwitchFunction(3, fragment)).orElse(false) as Boolean
            // The && short-circuits: config and earphone capability are only consulted when ear
            // translation is supported, and a null functionConfig logs a warning and yields false.
            val aiTranslationSupport = AiTranslationUtils.isEarTranslateSupported(fragment.requireContext())
                && (fragment.functionConfig?.let {
                    AiTranslationUtils.isRealtimeTranslationSupported(
                        AppContext.application, it.aiTranslate,
                        fragment.viewModel.getEarphone(fragment.address).earCapability
                    )
                } ?: run {
                    LogUtil2.warn("BaseEarControlFragment", "isAITranslationSupport config is null!")
                    false
                })
            // All four must hold: summary available, platform SDK 34 or higher, the config's
            // aiSummary parsing as true with false passed as default, and capability code 302
            // present on the earphone; a null config logs a warning and gives false.
            val aiSummarySupport = fragment.functionConfig?.let {
                AiSummaryUtils.isAiSummaryAvailable(AppContext.application)
                    && DeviceUtils.getSdkInt() >= 34
                    && BooleanUtils.parseBoolean(it.aiSummary, false)
                    && EarphoneUtils.hasCapability(302, fragment.viewModel.getEarphone(fragment.address).earCapability)
            } ?: run {
                LogUtil2.warn("BaseEarControlFragment", "isAISummarySupport config is null!")
                false
            }
            var spyTapSupport = false
            if (BooleanUtils.nonNull(fragment.functionConfig)) {
                // Any Throwable from the support check or the marking is logged and swallowed; if
                // the check itself threw, spyTapSupport stays false.
                try {
                    spyTapSupport = SpyTapHelper.isSpyTapSupported(
                        fragment.functionConfig,
                        EarphoneRepository2.getInstance().getEarphoneByAddress(fragment.address), true
                    )
                    if (spyTapSupport) {
                        // Spy tap is marked as already set only when support is confirmed and some
                        // key function has code 32; a null keyFunctions list skips the marking.
                        state.keyFunctions?.let { keyFunctions ->
                            if (keyFunctions.any { it.function == 32 }) {
                                SpyTapHelper.setAlreadySet()
                            }
                        }
                    }
                } catch (t: Throwable) {
                    LogUtil2.error("BaseEarControlFragment", "onEarControlChange, error: ", t)
                }
            }
            listOf(isGameMode, isAiAuthorized, isSupportGoldHear, aiTranslationSupport, aiSummarySupport, spyTapSupport)
        }
        14 -> {
            "setSelectValue: value:" + (value as String?) + " preference.getEntry():" + (extra as ColorSingleSelectPreference).selectedEntry
        }
        15 -> {
            "onViewCreated toolbar: " + (value as AboutFragment).toolbar + ", view: " + (extra as View?)
        }
        16 -> {
            // Width and height come from the bitmap; the file is only named in the message and is
            // not written here.
            val bitmap = value as Bitmap
            "extractAndSaveVideoFirstFrame: saved first frame (" + bitmap.width + "x" + bitmap.height + ") to " + (extra as File).absolutePath
        }
        // element is read at the moment get runs, so a later change to the shared Ref shows up in
        // a later call.
        18 -> {
            "isGameSpatialMutex: " + (value as Ref.ObjectRef<*>).element + " mac=" + LogUtil2.maskAddress(extra as String?)
        }
        19 -> {
            "startForegroundUpgrade " + (value as FirmwareDTO).name + " " + LogUtil2.maskAddress(extra as String?)
        }
        20 -> {
            (value as HeadsetShootFragment).viewModel
            EarphoneRepository2.getInstance().getEarphoneByAddress(extra as String?)
        }
        21 -> {
            VoiceAssistItem.resolveForAddress(value as VoiceAssistItem, extra as String?)
        }
        22 -> {
            MelodyAliveRepositoryProvider.fillCursor(value as Int?, extra as MatrixCursor?)
        }
        23 -> {
            val info = value as BatteryInfo?
            "getBatteryInfo, info = " + info + ", infoList = " + (extra as List<*>?)
        }
        25 -> {
            val intent = extra as Intent
            val context = value as Context?
            if (context != null) {
                try {
                    context.startService(intent)
                } catch (t: Throwable) {
                    LogUtil2.error("ContextExt", "startServiceCompat", t)
                    null
                }
            } else {
                null
            }
        }
        26 -> {
            IntentUtil.dispatchIntent(value as MelodyApplication?, extra as Intent?)
        }
        27 -> {
            BoxButtonItem.describeUpdateCheck(value as BoxButtonItem, extra as ManuCheckData)
        }
        else -> throw IllegalArgumentException("unknown tag $tag")
    }
}
