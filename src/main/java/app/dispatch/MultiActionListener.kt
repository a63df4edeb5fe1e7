/*
 * Routes callbacks from several settings screens through one listener object. In the preference
 * change and preference click callbacks, kind picks the handler, and target is cast to the screen
 * or item type that handler expects. The menu click, mapping function and result callback ignore
 * kind and each cast target to one fixed type. Because of that, an instance must be built with the
 * target type matching the callback it is registered for, or the cast throws. Menu clicks share or
 * delete the checked log files in the earbuds download folder.
 */
package app.dispatch

import com.oplus.melody.ui.component.detail.spatial.SpatialSoundItem
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.MenuItem

import androidx.core.content.FileProvider

import app.bluetooth7.GoldHearingRouter
import androidx.preference.Preference

import com.oplus.melody.btsdk.api.data.UpgradeStateInfo
import com.oplus.melody.common.util.IntentUtil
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
import app.collectlogs.CollectLogsFragment
import app.dress.create.UriLogSupplier
import ui.sleepdetection.SleepDetectionSettingsFragment
import app.tasks.ListStatusMessage
import app.worker.WorkerTask
import app.di.modules.FeatureModuleDefinitions
import app.callbacks3.LogMessageSupplier2
import card.widget.LogMessageSupplier
import dispatch.DispatchTask

import java.io.File
import java.util.ArrayList
import java.util.concurrent.ForkJoinPool

/**
 * Shared listener whose [kind] selects which [target] and which action each callback serves.
 */
class MultiActionListener(val kind: Int, val target: Any) : Preference.OnPreferenceChangeListener, MenuItem.OnMenuItemClickListener,
    Preference.OnPreferenceClickListener, java.util.function.Function<Any?, Any?>, GoldHearingRouter.ResultCallback {

    /**
     * Acts only when at least one file is checked. It returns true for every menu item, so the
     * click counts as handled even when nothing was done.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val fragment = target as CollectLogsFragment
        if (fragment.adapter.currentCheckSet.isNotEmpty()) {
            // Copies the checked names into a separate list, which is what both the share paths
            // and the delete task receive.
            val fileList = ArrayList<String>()
            for (fileName in fragment.adapter.currentCheckSet) {
                LogUtil2.debug("CollectLogsFragment", LogMessageSupplier(fileName, 4))
                fileList.add(fileName)
            }
            // navigation_share
            if (menuItem.itemId == 2131297345) {
                LogUtil2.info("CollectLogsFragment", "click navigation_share")
                // One file is shared with a single send intent typed as plain text. Two or more go
                // through a multiple-send intent with a wildcard type.
                if (fileList.size == 1) {
                    val fileName = fileList[0]
                    val context = fragment.requireContext()
                    if (fileName != null) {
                        try {
                            // Resolves the file under external storage. For example, the name
                            // "a.log" resolves to <external storage>/Download/earbuds/a.log.
                            val filePath = File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "earbuds" + File.separator
                            val file = File(Environment.getExternalStorageDirectory().toString() + filePath + fileName)
                            // A missing file or a directory is logged as a warning, and nothing is
                            // shared.
                            if (file.isFile && file.exists()) {
                                val intent = Intent()
                                intent.setAction("android.intent.action.SEND")
                                intent.addFlags(268435456)
                                intent.addFlags(1)
                                // The URI comes from the app's FileProvider, whose authority is
                                // the package name plus ".CollectLogsFileProvider". getUriForFile
                                // throws if the file lies outside the provider's configured paths,
                                // and the catch below turns that into a warning.
                                val uriForFile = FileProvider.getUriForFile(context, context.packageName + ".CollectLogsFileProvider", file)
                                intent.setType("text/plain")
                                intent.putExtra("android.intent.extra.STREAM", uriForFile)
                                LogUtil2.debug("CollectLogsUtils", UriLogSupplier(uriForFile, 1))
                                // Wrapped in a chooser so the user picks the receiving app each
                                // time.
                                IntentUtil.startActivity(context, Intent.createChooser(intent, "share"))
                            } else {
                                LogUtil2.warn("CollectLogsUtils", "showSysShareDialog, file is not exists, file: $fileName")
                            }
                        } catch (e: Exception) {
                            LogUtil2.warn("CollectLogsUtils", "showSysShareDialog, file: $fileName, error: $e")
                        }
                    }
                } else {
                    val context = fragment.requireContext()
                    val uriList = ArrayList<Uri>()
                    // Each file is resolved on its own. A missing or failing file is logged and
                    // left out, while the remaining files are still added and shared.
                    for (fileName in fileList) {
                        try {
                            val filePath = File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "earbuds" + File.separator
                            val file = File(Environment.getExternalStorageDirectory().toString() + filePath + fileName)
                            if (file.isFile && file.exists()) {
                                val uriForFile = FileProvider.getUriForFile(context, context.packageName + ".CollectLogsFileProvider", file)
                                uriList.add(uriForFile)
                            } else {
                                LogUtil2.warn("CollectLogsUtils", "showMultiShareDialog, file is not exists, file: $fileName")
                            }
                        } catch (e: Exception) {
                            LogUtil2.warn("CollectLogsUtils", "showMultiShareDialog, file: $fileName, error: $e")
                        }
                    }
                    // The send is attempted with whatever URIs were collected in the loop above,
                    // and any failure here is only logged.
                    try {
                        val intent = Intent()
                        intent.setAction("android.intent.action.SEND_MULTIPLE")
                        intent.addFlags(268435456)
                        intent.addFlags(1)
                        intent.setType("*/*")
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uriList)
                        LogUtil2.debug("CollectLogsUtils", ListStatusMessage(uriList, 10))
                        IntentUtil.startActivity(context, Intent.createChooser(intent, "share"))
                    } catch (e: Exception) {
                        LogUtil2.warn("CollectLogsUtils", "showMultiShareDialog, error: $e")
                    }
                }
            } else if (menuItem.itemId == 2131297342) { // navigation_delete
                LogUtil2.info("CollectLogsFragment", "click navigation_delete")
                // Deletion runs on the common fork-join pool, off the calling thread, and gets the
                // copied name list together with the fragment.
                ForkJoinPool.commonPool().execute(WorkerTask(13, fileList, fragment))
            }
        }
        return true
    }

    override fun apply(obj: Any?): Any? {
        // The repository posts null to clear the state (a cancel, a new upgrade): it maps to null.
        val upgradeStateInfo = obj as UpgradeStateInfo? ?: return null
        val valueHolder = target as FirmwareValueHolder
        // The status is read from the holder each time a state arrives. Each DTO therefore carries
        // the status current at mapping time, together with the holder's upgrade type.
        return FirmwareUpgradeStateDTO(upgradeStateInfo, valueHolder.status.get(), valueHolder.upgradeType)
    }

    /**
     * Ignores kind, so target must be a HeadsetShootFragment. z is passed, together with the
     * binaural switch's checked state, into updateRecordModeCategoryVisibility. The mode switches
     * are only resynced when that call returns true.
     */
    override fun onResult(z: Boolean) {
        val headsetShootFragment = target as HeadsetShootFragment
        if (headsetShootFragment.updateRecordModeCategoryVisibility(headsetShootFragment.binauralRecordPreference.isChecked, z)) {
            // Stored modes 0 and 1 both select HD, and 2 selects immersive, so exactly one switch
            // ends up checked. Any other stored value leaves both switches as they were.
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

    /**
     * Returning true lets the preference keep the new value. The kinds that delegate to an item
     * return whatever that item's handler returns.
     */
    override fun onPreferenceChange(preference: Preference, obj: Any?): Boolean {
        when (kind) {
            0 -> {
                return LongPowerItem.onSwitchChange(target as LongPowerItem, preference, obj)
            }
            5 -> {
                // obj must be a Boolean for this kind, otherwise the cast throws.
                val booleanValue = obj as Boolean
                val sleepDetectionSettingsFragment = target as SleepDetectionSettingsFragment
                val macAddress = sleepDetectionSettingsFragment.deviceMac
                // The write is skipped when there is no MAC address or no view model. True is
                // still returned, so the switch shows the new value either way.
                if (macAddress != null && sleepDetectionSettingsFragment.sleepViewModel != null) {
                    val future = EarphoneRepository2.getInstance().setSleepDetectionStatus(58, booleanValue, macAddress)
                    val statusLogger = FeatureModuleDefinitions(3)
                    // When the write finishes, its result and its error are both handed to the
                    // logger, whether it succeeded or failed.
                    future.whenComplete { result, error -> statusLogger.invoke(result, error) }
                }
                return true
            }
            6 -> {
                return AdaptiveEarItem.onSwitchChange(target as AdaptiveEarItem, preference, obj)
            }
            7 -> {
                return SpatialSoundItem.onSwitchChange(target as SpatialSoundItem, preference, obj)
            }
            12 -> {
                return SwiftPairItem.onSwitchChange(target as MoreSettingViewModel, preference, obj)
            }
            21 -> {
                val voiceAssistFragment2 = target as VoiceAssistFragment2
                val supportV3 = VoiceAssistFragment2.isSupportV3()
                LogUtil2.debug("VoiceAssistFragmentV3", LogMessageSupplier2(obj, supportV3, 5))
                // The screen is refreshed before the status is written. The repository receives 1
                // when the switch is turned on and 0 when it is turned off.
                voiceAssistFragment2.refreshState()
                EarphoneRepository2.getInstance().setVoiceAssistStatus(voiceAssistFragment2.macAddress, supportV3, if (obj as Boolean) 1 else 0, true)
                // Further work for the new value runs on the common fork-join pool, with the
                // fragment and the raw new value.
                ForkJoinPool.commonPool().execute(DispatchTask(27, voiceAssistFragment2, obj))
                return true
            }
            else -> {
                // Every kind not listed above ends up here. Only the carousel update-cycle
                // preference is acted on; any other key is accepted unchanged.
                if (preference.key == "carousel_dress_update_cycle") {
                    val carouselDressEditFragment = target as CarouselDressEditFragment
                    val carouselDressEditViewModel = carouselDressEditFragment.viewModel
                    if (carouselDressEditViewModel != null) {
                        // Maps the selected entry string to a cycle index: the three resource
                        // strings give 0, 1 and 2, and any other value falls back to 0. postValue
                        // delivers the value to LiveData observers asynchronously and may be
                        // called from any thread.
                        carouselDressEditViewModel.updateCycle.postValue(
                            when (obj) {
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

    /**
     * Kinds 9, 10 and 14 delegate to their item's click handler and return its result unchanged.
     */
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
