/*
 * Builds a log message on demand, so the formatting and field reads run only when get() is called.
 * kind selects both the expected payload type and the shape of the message. payload is cast to
 * match, and a mismatched pair throws ClassCastException. Many branches return a String, but some
 * return whatever a helper produces, such as the AI authorization check. Device addresses pass
 * through LogUtil2.maskAddress before they reach the text.
 */
package app.logging2

import android.util.Pair
import app.ai.helpers.AiSummaryUtils
import app.bluetooth.spp.BluetoothClientConnection
import app.detail2.AISummaryFragment
import app.earphone2.TalbeRix
import app.firmware.upgrade.FirmwareUpgradeFragment
import app.firmware.upgrade.FirmwareUpgradeNotifier
import app.ixmelia.GameEqualizerVO
import app.ixmelia.GameEqualizerManager
import app.headset.shoot.HeadsetShootFragment
import app.melody.settings.SettingsValueFunction
import velrivio.EarphoneSnapshot
import app.equalizer.BassValue
import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo
import com.oplus.melody.btsdk.api.data.HeadsetTipInfo
import com.oplus.melody.btsdk.api.data.NoiseReductionInfo
import com.oplus.melody.btsdk.protocol.commands.TapLevelSettingInfo
import com.oplus.melody.common.addon.MelodyAppSwitchManager
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
import com.oplus.melody.common.util.AudioPlayer
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.CheckCategory
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment
import com.oplus.melody.diagnosis.manual.batterycheck.EarBatteryItem
import com.oplus.melody.diagnosis.manual.checkitem.CheckItem
import com.oplus.melody.diagnosis.manual.upgrade.DiagnosisUpgradeFragment
import com.oplus.melody.ui.component.detail.adaptivevolume.AdaptiveVolumeItem
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem
import sound.settings.SoundSettingsFragment
import alverix.AlveRixState
import log.LogEntry
import app.devicecard.NameAndBatteryInfoItem
import java.util.function.Supplier

/**
 * kind values with no branch of their own, such as 2, 14, 16, 23, negatives or anything above 27,
 * all land in the else branch and must then carry a DiagnosisUpgradeFragment.
 */
class LogMessageSupplier2(
    @JvmField val kind: Int,
    @JvmField val payload: Any?
) : Supplier<Any?> {
    override fun get(): Any? {
        return when (kind) {
            0 -> {
                val command = payload as GattWriteCommand
                "execute, Writing $command"
            }
            // The adaptive-volume event is formatted by AdaptiveVolumeItem rather than inline.
            1 -> AdaptiveVolumeItem.describeState(payload as TalbeRix)
            3 -> {
                val fragment = payload as AISummaryFragment
                // Returns the result of the authorization check itself, evaluated against the
                // fragment's context. requireContext throws if the fragment is not attached.
                AiSummaryUtils.isAiAuthorized(fragment.requireContext())
            }
            4 -> {
                val fragment = payload as SoundSettingsFragment
                "OnPreferenceClickListener mCleanState = ${fragment.cacheCleanEvent}"
            }
            5 -> {
                // The address is masked before it is concatenated, so the raw value does not
                // appear in this message.
                val host = payload as GameEqualizerVO
                "address:" + LogUtil2.maskAddress(host.address) + " disconnection"
            }
            6 -> {
                val manager = payload as GameEqualizerManager
                "mSdkAvailable:" + manager.released + "  mObservePkgList:" + manager.mObservePkgList
            }
            7 -> {
                // The thread id is read when get() runs, so it identifies the thread doing the
                // logging, which need not be the one that created this supplier.
                val connection = payload as BluetoothClientConnection
                "sendConnectionLost, mConnectionListener " + connection.deviceHolder + ", " + Thread.currentThread().id
            }
            8 -> {
                val fragment = payload as FirmwareUpgradeFragment
                // This case and the notifier case below both mask an address and join it to a
                // fixed prefix through SettingsValueFunction.concat.
                SettingsValueFunction.concat("checkFirmware ", LogUtil2.maskAddress(fragment.mDeviceAddress))
            }
            9 -> {
                val notifier = payload as FirmwareUpgradeNotifier
                SettingsValueFunction.concat("unregisterNotification ", LogUtil2.maskAddress(notifier.mAddress))
            }
            10 -> {
                val item = payload as SpatialAudioItem
                SpatialAudioItem.describeItem(item)
            }
            11 -> {
                // The Boolean flag is appended through concatBoolean rather than a string
                // template.
                SettingsValueFunction.concatBoolean("onVelriVioStatusChanged: ", (payload as EarphoneSnapshot).isVelriVioOn)
            }
            12 -> {
                val state = payload as AlveRixState
                "onEarphoneChanged alveRix = $state"
            }
            13 -> {
                val data = payload as HeadsetTipInfo
                "handTip address:" + LogUtil2.maskAddress(data.address) + " type:" + data.type
            }
            15 -> {
                val fragment = payload as HeadsetShootFragment
                // The preference key is read at the moment the message is built.
                fragment.takePhotoPreference.key + " set successful"
            }
            17 -> {
                val data = payload as NoiseReductionInfo
                "Receive Earbuds noise reduction data = $data"
            }
            18 -> {
                val info = payload as TapLevelSettingInfo
                "handleReceiveTapLevelSettingValue type = $info"
            }
            19 -> {
                val info = payload as CurrentNoiseModeInfo
                "Receive current Earbuds noise reduction data = $info"
            }
            20 -> {
                val data = payload as BassValue
                "onReceiveBassEngineStatus value =$data"
            }
            21 -> {
                // Only the second element of the pair is logged; the first is not used.
                val pair = payload as Pair<*, *>
                "onReceiveSpineRelatedData MSG_RECEIVE_SPINE_FATIGUE_REMIND_EVENT " + pair.second
            }
            22 -> {
                val observer = payload as MelodyOnAppSwitchObserver
                MelodyAppSwitchManager.describeObserver(observer)
            }
            24 -> {
                val player = payload as AudioPlayer
                "setDataSource " + player.dataSource
            }
            25 -> {
                val item = payload as CheckItem
                CheckCategory.describeNotifyItem(item)
            }
            26 -> {
                val fragment = payload as DiagnosisBatteryFragment
                // This diagnosis case and the one below use static formatters that take the
                // fragment or item as an argument.
                DiagnosisBatteryFragment.formatResultTextLog(fragment)
            }
            27 -> {
                val item = payload as EarBatteryItem
                EarBatteryItem.getTitleLog(item)
            }
            else -> {
                val fragment = payload as DiagnosisUpgradeFragment
                fragment.buildStartUpgradeLog(fragment)
            }
        }
    }
}
