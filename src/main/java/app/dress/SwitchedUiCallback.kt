/*
 * Dispatches a one-argument callback to one of eighteen branches chosen by caseId, casting arg0
 * and target to the types that branch expects. The branches cover series theme ids, log collection
 * results, carousel ordering and selection, custom dress selection, whitelist lookup, bundle
 * formatting, oneshot reset, game and high audio items, and Bluetooth permission handling in the
 * mini app. No state is kept between calls. Each branch reads or writes state on target or on a
 * singleton repository and returns either Unit or the value it computes. Any caseId above 16 falls
 * through to the permission branch.
 */
package app.dress

import app.guide.ActionRunner
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.bluetooth.BluetoothController
import app.callback2.MessageSupplier
import app.callback2.StatusMessageSupplier
import carousel.EquipmentCarouselRepository
import app.collectlogs.CollectLogsFragment
import adapters.FunctionAdapter
import com.oplus.melody.R
import com.oplus.melody.assistant.MelodyAssistantApiProvider
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.miniapp.MelodyMiniAppActivity
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.SwitchSupplier
import com.oplus.melody.model.repository.personaldress.DressBySeriesDTO
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselDTO
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditFragment
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListViewModel
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.component.detail.gamemode.GameSetFragment
import com.oplus.melody.ui.component.detail.gamemode.GameSetItem
import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem
import com.oplus.melody.ui.component.detail.highaudio.HighAudioItem
import com.oplus.melody.ui.component.detail.highaudio.HighAudioPreferenceFragment
import com.oplus.melody.ui.widget.MelodyDraggableListPreference
import app.devicecard.CommonLogSupplier
import app.devicecard.LogMessageSupplier
import carousel.dress.ui.ThemeInfo
import app.gamemode.GameModeMainVO
import lorvetro.CodecListState
import app.logcollect.TransferState
import app.melody.mapper.EarphoneDtoMapper
import app.oneshot.OneshotRepository
import app.oneshot.ResetReason
import app.ai.helpers.MelodyPreferences2
import app.callbacks3.RuntimePermissionHelper
import app.devicecard4.ScreenStateRepository
import zendedex.SpatialStatusSupplier
import java.util.concurrent.CompletableFuture

/**
 * One-argument callback shared by several screens; [caseId] selects the
 * behaviour and [target] is the object it acts on.
 */
class SwitchedUiCallback(val caseId: Int, val target: Any?) : (Any?) -> Any? {

    override fun invoke(arg0: Any?): Any? {
        when (caseId) {
            0 -> {
                val dto = arg0 as DressBySeriesDTO
                val seriesData = target as DressSeriesDTO.SeriesData
                LogUtil2.debug("PersonalDressViewModel", PairDeviceGuide(0, seriesData, dto))
                // Builds the series' theme id list as strings from the personal dress data, for
                // example theme ids 3 and 7 giving "3" and "7". When that data is null, the series
                // receives a null list rather than an empty one.
                val personalDressData = dto.getPersonalDressData()

                var list: ArrayList<String>? = null
                if (personalDressData != null) {
                    list = ArrayList(personalDressData.size)
                    for (data in personalDressData) {
                        list.add(data.getThemeId().toString())
                    }
                }
                seriesData.setThemeIdList(list)
                return Unit
            }

            1 -> {
                val dto = target as DressSeriesDTO
                LogUtil2.debug("PersonalDressViewModel", UserInteractionCompleter(dto, 0))
                // arg0 is ignored here; the result is the series list of the DTO held in target.
                return dto.getSeriesList()
            }

            2 -> {
                val result = arg0 as TransferState?
                val fragment = target as CollectLogsFragment
                // A missing result or any non-zero status counts as failure. With a null result,
                // the status text is the string form of null, and getErrorMessage is not called.
                if (result == null || result.status != 0) {
                    LogUtil2.warn("CollectLogsFragment", "startCollectLogs failed， " + (if (result != null) result.status else result))
                    val statusText = if (result != null) fragment.getErrorMessage(result.status) else result.toString()
                    fragment.onCollectFailed(EarphoneDtoMapper.concat(fragment.getString(R.string.melody_collect_logs_no_premission_switch_debug_tip), statusText), "switch debug failed: " + statusText)
                } else {
                    LogUtil2.info("CollectLogsFragment", "startCollectLogs.switchDebugStatus succeed")
                    // A successful switch still fails when the total length is zero or below, and
                    // that length is mapped through getErrorMessage. Only a positive length starts
                    // log collection on the fragment's activity.
                    if (result.totalLength <= 0) {
                        val lengthText = fragment.getErrorMessage(result.totalLength)
                        fragment.onCollectFailed(EarphoneDtoMapper.concat(fragment.getString(R.string.melody_collect_logs_no_premission_switch_debug_tip), lengthText), "switch debug len invalid: " + lengthText)
                    } else {
                        DeviceUtils.startLogCollect(fragment.getActivity())
                    }
                }
                return Unit
            }

            3 -> {
                @Suppress("UNCHECKED_CAST")
                val draggedItems = arg0 as List<MelodyDraggableListPreference.Item>

                LogUtil2.debug("CarouselDressEditFragment", LogMessageSupplier(8, draggedItems))
                val orderedThemes = ArrayList<ThemeInfo>()
                val fragment = target as CarouselDressEditFragment

                // Keep the dress items in the order of the dragged list
                for (item in draggedItems) {
                    val viewModel = fragment.mViewModel
                    // If the view model or its carousel list is null, this item contributes
                    // nothing.
                    val value = viewModel?.mCarouselDressList?.value as List<*>?
                    val themeInfo = value?.firstOrNull { modify -> (modify as ThemeInfo).key == item.key } as ThemeInfo?
                    if (themeInfo != null) {
                        orderedThemes.add(themeInfo)
                    }
                }
                val viewModel = fragment.mViewModel
                // The reordered copy is set first and onDressListChanged is called after it. When
                // the view model is null, neither step happens.
                if (viewModel != null) {
                    viewModel.mCarouselDressList.setValue(ArrayList(orderedThemes))
                    viewModel.onDressListChanged()
                }
                return Unit
            }

            4 -> {
                val intValue = arg0 as Int
                LogUtil2.debug("CarouselDressEditViewModel", StatusMessageSupplier(intValue, 8))
                // A negative value or an empty carousel id skips the repository and yields a
                // future already completed with false. Otherwise the repository future's result is
                // mapped through FunctionAdapter.
                if (intValue >= 0) {
                    val model = target as CarouselDressEditViewModel
                    if (model.mCarouselId.length != 0) {
                        return EquipmentCarouselRepository
                            .getInstance()
                            .setEquipmentCarousel(intValue, model.mCarouselId)
                            .thenApply(FunctionAdapter(6, ActionRunner(15, model, intValue)))
                    }
                }
                return CompletableFuture.completedFuture(false)
            }

            5 -> {
                val equipmentCarouselDTO = arg0 as EquipmentCarouselDTO?
                val carouselDressListViewModel = target as CarouselDressListViewModel
                // A null carousel DTO maps to id -1. The dress list is rebuilt only when the id
                // differs from the stored one and a list value exists. For example, a stored 4 and
                // a null DTO set the id to -1 and rerun updateDressList on the existing list.
                var carouselId: Int = if (equipmentCarouselDTO != null) equipmentCarouselDTO.carouselId else -1
                if (carouselDressListViewModel.currentCarouselId != carouselId) {
                    carouselDressListViewModel.currentCarouselId = carouselId
                    var l: List<CarouselDressDTO>? = carouselDressListViewModel.carouselDressList.getValue()
                    if (l != null) {
                        carouselDressListViewModel.updateDressList(l)
                    }
                }
                return Unit
            }

            6 -> {
                val intValue2 = arg0 as Int
                // This branch only logs the selected theme with the int and changes nothing.
                LogUtil2.debug("CarouselDressSelectFragment", MessageSupplier(target as ThemeInfo?, intValue2, 12))
                return Unit
            }

            7 -> {
                val dressId = arg0 as String
                val customDressActivity = target as CustomDressActivity
                LogUtil2.debug("CustomDressActivity", SwitchSupplier(9, dressId, customDressActivity))
                val customDressViewModel = customDressActivity.mViewModel
                // The selection is stored before the comparison, whatever its outcome.
                customDressViewModel.selectedDressId = dressId
                // When the chosen dress is already the applied one, the apply button is relabelled
                // and disabled. Otherwise this branch leaves the button alone.
                if (TextUtils.equals(customDressViewModel.appliedDressId, dressId)) {
                    val button = customDressActivity.mApplyBtn
                    button.setText(customDressActivity.getString(R.string.melody_ui_apply))
                    button.setEnabled(false)
                }
                return Unit
            }

            8 -> {
                val currentVersion = target as ActionRunner
                // Delegates entirely to the ActionRunner held in target and returns its result.
                return currentVersion.invoke(arg0)
            }

            9 -> {
                val screenStateRepository = target as ScreenStateRepository
                // The value of whitelistData must itself be a LiveData, whose inner value is used
                // when present. Otherwise the default whitelist's value is returned, and that
                // value may also be null.
                val whitelistContentDO = (screenStateRepository.whitelistData.value as LiveData<*>)
                    .value as WhitelistContentDO?
                if (whitelistContentDO != null) {
                    return whitelistContentDO
                }
                return screenStateRepository.defaultWhitelist.value as WhitelistContentDO?
            }

            // Formats one bundle entry, keyed by the string argument, from the Bundle held in
            // target.
            10 -> return MelodyAssistantApiProvider.formatBundleEntry(target as Bundle, arg0 as String)
            11 -> {
                val status = arg0 as EarphoneAddressStatus?
                val oneshot = target as OneshotRepository?
                LogUtil2.debug("OneshotRepository", SpatialStatusSupplier(1, status))
                // A null status or any non-zero setCommandStatus resets all oneshot state with
                // FIRMWARE_START_ERROR. A status of 0 leaves the state untouched.
                if (status == null || status.setCommandStatus != 0) {
                    oneshot!!.resetAllState(ResetReason.FIRMWARE_START_ERROR)
                }
                return Unit
            }

            12 -> {
                // Only the value 3 finishes the hosting activity; null and every other value
                // return at once.
                val intValue3 = arg0 as Int?
                if (intValue3 == null || intValue3 != 3) {
                    return Unit
                }
                LogUtil2.warn("GameSetFragment", "getConnectionState not connected finish")
                val gameSetFragment = target as GameSetFragment
                val activity = gameSetFragment.getActivity()
                // An activity is finished only if the fragment currently has one.
                if (activity != null) {
                    activity.finish()
                }
                return Unit
            }

            // These three branches hand target and the cast argument to static item handlers and
            // return whatever those handlers return.
            13 -> return GameSetItem.onValueChanged(target as GameSetItem?, arg0 as String?)
            14 -> return HearingOptimizeItem.onStateChanged(target as HearingOptimizeItem?, arg0 as GameModeMainVO?)
            15 -> return HighAudioItem.onValueChanged(target as HighAudioItem?, arg0 as String?)
            16 -> {
                (target as HighAudioPreferenceFragment).onCodecSelected(arg0 as CodecListState)
                return Unit
            }

            else -> {
                val hadPermission = arg0 as Boolean?
                val hasPermission = PermissionUtils.hasBluetoothPermission()
                // arg0 is the earlier permission state, and scanning is switched only when the
                // current Bluetooth permission differs from it. Because a Boolean never equals
                // null, a null arg0 always counts as a change.
                if (hasPermission != hadPermission) {
                    BluetoothController.getInstance().setScanning(hasPermission)
                }
                LogUtil2.debug("MelodyMiniAppActivity", CommonLogSupplier(hadPermission, hasPermission, 18))
                val melodyMiniAppActivity = target as MelodyMiniAppActivity?
                if (hasPermission) {
                    // With permission granted, the empty fragment is shown and no request is made.
                    melodyMiniAppActivity!!.showFragment("EmptyFragment")
                } else {
                    val shouldShowRationale = melodyMiniAppActivity!!.shouldShowRequestPermissionRationale("android.permission.BLUETOOTH_SCAN")
                    val rejectedOnce = MelodyPreferences2.getPreferences("melody-model-settings").getBoolean("reject_bluetooth_permission_once", false)
                    LogUtil2.debug("MelodyMiniAppActivity", app.debug.LogMessageSupplier(6, rejectedOnce, shouldShowRationale))
                    // Without permission, the permission fragment is shown unless the user has
                    // rejected once before and the system offers no rationale. The runtime request
                    // below runs in either case.
                    if (!rejectedOnce || shouldShowRationale) {
                        melodyMiniAppActivity.showFragment("PermissionFragment")
                    }
                    LogUtil2.info("MelodyMiniAppActivity", "requestBluetoothPermission")
                    val runtimePermissionHelper = RuntimePermissionHelper(melodyMiniAppActivity)
                    // useActivity is set before checkBluetoothPermission so the check runs with
                    // that setting in place.
                    runtimePermissionHelper.useActivity = true
                    runtimePermissionHelper.checkBluetoothPermission()
                }
                return Unit
            }
        }
    }
}
