package app.dispatch


import app.bluetooth7.GoldHearingRouter
import androidx.preference.Preference

import com.oplus.melody.btsdk.api.data.UpgradeStateInfo
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.adaptiveear.AdaptiveEarItem
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.connectioninfo.DisconnectItem
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditFragment
import com.oplus.melody.ui.component.detail.longpower.LongPowerItem
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem
import com.oplus.melody.ui.component.detail.swiftpair.SwiftPairItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2



import app.ai.helpers.MelodyPreferences2
import app.firmware.FirmwareValueHolder
import app.headset.shoot.HeadsetShootFragment
import ui.sleepdetection.SleepDetectionSettingsFragment
import app.di.modules.FeatureModuleDefinitions
import app.callbacks3.LogMessageSupplier2
import dispatch.DispatchTask

import java.util.concurrent.ForkJoinPool

/**
 * Shared listener whose [kind] selects which [target] and which action each callback serves.
 */
class MultiActionListener(val kind: Int, val target: Any) : Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener, java.util.function.Function<Any?, Any?>, GoldHearingRouter.ResultCallback {

    override fun apply(obj: Any?): Any? {
        val upgradeStateInfo = obj as UpgradeStateInfo
        val valueHolder = target as FirmwareValueHolder
        // status.get() is read each time a value is mapped, so every DTO records the status
        // current at that moment.
        return FirmwareUpgradeStateDTO(upgradeStateInfo, valueHolder.status.get(), valueHolder.upgradeType)
    }

    override fun onResult(z: Boolean) {
        val headsetShootFragment = target as HeadsetShootFragment
        // The mode preferences are synced only when the visibility update returns true.
        if (headsetShootFragment.updateRecordModeCategoryVisibility(headsetShootFragment.binauralRecordPreference.isChecked, z)) {
            // Stored modes 0 and 1 both select HD and 2 selects immersive; any other value leaves
            // both switches unchanged.
            when (MelodyPreferences2.getHeadsetRecordMode(headsetShootFragment.deviceAddress)) {
                0, 1 -> {
                    headsetShootFragment.hdModePreference.isChecked = true
                    headsetShootFragment.immersiveModePreference.isChecked = false
                }
                2 -> {
                    headsetShootFragment.hdModePreference.isChecked = false
                    headsetShootFragment.immersiveModePreference.isChecked = true
                }
            }
        }
    }

    override fun onPreferenceChange(preference: Preference, obj: Any?): Boolean {
        when (kind) {
            0 -> {
                return LongPowerItem.onSwitchChange(target as LongPowerItem, preference, obj)
            }
            5 -> {
                // obj must be a Boolean; any other value throws ClassCastException here.
                val booleanValue = obj as Boolean
                val sleepDetectionSettingsFragment = target as SleepDetectionSettingsFragment
                val macAddress = sleepDetectionSettingsFragment.deviceMac
                // Without a MAC address or view model nothing is sent, yet the change is still
                // accepted.
                if (macAddress != null && sleepDetectionSettingsFragment.sleepViewModel != null) {
                    val future = EarphoneRepository2.getInstance().setSleepDetectionStatus(58, booleanValue, macAddress)
                    val statusLogger = FeatureModuleDefinitions(3)
                    future.whenComplete { result, error -> statusLogger.invoke(result, error) }
                }
                return true
            }
            6 -> {
                return AdaptiveEarItem.onSwitchChange(target as AdaptiveEarItem, preference, obj)
            }
            12 -> {
                return SwiftPairItem.onSwitchChange(target as MoreSettingViewModel, preference, obj)
            }
            21 -> {
                val voiceAssistFragment2 = target as VoiceAssistFragment2
                val supportV3 = VoiceAssistFragment2.isSupportV3()
                LogUtil2.debug("VoiceAssistFragmentV3", LogMessageSupplier2(obj, supportV3, 5))
                voiceAssistFragment2.refreshState()
                // The Boolean maps to 1 for on and 0 for off.
                EarphoneRepository2.getInstance().setVoiceAssistStatus(voiceAssistFragment2.macAddress, supportV3, if (obj as Boolean) 1 else 0, true)
                // The follow-up work runs on the common pool after the state has been sent.
                ForkJoinPool.commonPool().execute(DispatchTask(27, voiceAssistFragment2, obj))
                return true
            }
            else -> {
                // Changes to any other key are accepted with no effect.
                if (preference.key == "carousel_dress_update_cycle") {
                    val carouselDressEditFragment = target as CarouselDressEditFragment
                    val carouselDressEditViewModel = carouselDressEditFragment.viewModel
                    if (carouselDressEditViewModel != null) {
                        // postValue delivers the value later on the main thread, so observers do
                        // not see it right away.
                        carouselDressEditViewModel.updateCycle.postValue(
                            when (obj) {
                                // The chosen text is compared with three string resources; an
                                // unmatched value posts 0, the same as the first option.
                                carouselDressEditFragment.getString(2131820969) -> 0
                                carouselDressEditFragment.getString(2131820968) -> 1
                                carouselDressEditFragment.getString(2131820970) -> 2
                                else -> 0
                            }
                        )
                    }
                }
                return true
            }
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            9 -> {
                return AutoFirmwareUpdateItem.onItemClick(target as AutoFirmwareUpdateItem, preference)
            }
            10 -> {
                return SpatialAudioItem.onItemClick(target as SpatialAudioItem, preference)
            }
            14 -> {
                return DisconnectItem.onItemClick(target as DetailMainViewModel, preference)
            }
        }
        // A kind with no click handler leaves the click unhandled.
        return false
    }
}
