/*
 * Produces, through one Supplier entry, a value chosen by an integer kind, with payload and extra
 * cast to the types that kind expects. Most kinds return a log message built from fields of those
 * two objects, with some addresses, package names and titles masked through LogUtil. Kind 7
 * instead loads a bundled dress resource into a CustomDressViewModel and reports success as a
 * Boolean, kind 17 sends a Bluetooth service message and returns a timeout future, and kind 19
 * returns a device display name. A non-null payload or extra of the wrong type for its kind makes
 * get() throw ClassCastException.
 */
package app.dress

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.os.Bundle
import android.os.SystemClock
import com.oplus.melody.MelodyApplication
import com.oplus.melody.R
import com.oplus.melody.app.bluetooth.BluetoothBroadcastReceiver
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.data.OneshotFrameData
import com.oplus.melody.model.repository.personaldress.DressBySeriesDTO
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListViewModel
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressViewModel
import com.oplus.melody.ui.component.detail.dress.custom.DressConstants
import com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem
import com.oplus.melody.ui.component.detail.gamemode.GameSetItem
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.pantanal.seedling.bean.SeedlingCard
import app.equalizer2.CustomEqFragment
import app.equalizer.BassValue
import app.hearing3.HearingEnhancementListFragment
import app.settings.resource.DressResource
import app.events2.LatestValueLiveData
import app.dress.create.UiModel
import app.oneshot.OneshotRepository
import app.oneshot.ResetReason
import app.ai.helpers.MelodyPreferences2
import app.layout.EarphoneBasicInfo
import app.async.TimeoutFuture
import app.async.BluetoothHelper
import app.bluetooth6.BtServiceHelper
import collectlogs.CollectLogsRepository
import carousel.dress.ui.ThemeInfo
import java.util.concurrent.TimeUnit
import java.util.function.Supplier

/**
 * kind selects the branch in get(); payload and extra are held untyped and are only interpreted by
 * that branch, so both must match kind before get() is called.
 */
class DispatchSupplier(
    val kind: Int,
    val payload: Any?,
    val extra: Any?
) : Supplier<Any?> {
    /**
     * Kind 13 and any kind outside 0..20 fall through to the SeedlingCard branch at the end.
     */
    override fun get(): Any? {
        // The branch result is the return value: a String for most log kinds, a Boolean for 7, a
        // TimeoutFuture for 17 and a nullable name for 19.
        return when (kind) {
            0 -> {
                val seriesId = (payload as DressSeriesDTO.SeriesData).id
                // A null extra is allowed here; dressCount then prints 0, as it also does when
                // personalDressData is null.
                val dressBySeriesDTO = extra as DressBySeriesDTO?
                "startRequestDressBySeriesDto completed seriesId:" + seriesId + ", dressCount:" + (dressBySeriesDTO?.personalDressData?.size ?: 0)
            }
            1 -> {
                val info = payload as CarouselDressDTO
                val packageName = extra as String
                "onThemeDeleted: unapplied carousel ${info.carouselId} for ${LogUtil.mask(packageName)}"
            }
            2 -> {
                // If the DTO or its list is null the message ends with "null"; otherwise each
                // dress becomes an id, masked title and priority entry.
                val dressDTO = payload as PersonalDressDTO?
                "startRequestPersonalDressDto, personalDressData: " +
                    dressDTO?.personalDressData?.map { d -> "id:" + d.themeId + " name:" + LogUtil.maskText(d.title) + " priority:" + d.priority }
            }
            3 -> {
                val dtoId = payload as String
                val theme = (extra as ThemeInfo).title
                "restoreSelectedThemesList: found theme $dtoId, title=$theme"
            }
            4 -> {
                val viewModel = payload as CarouselDressListViewModel
                // Each entry prints as carouselId:flag, with flag true only for the applied
                // carousel; for applied id 5 and ids 3 and 5 the list reads [3:false, 5:true].
                val list = extra as List<CarouselDressDTO>
                "mergeCarouselDressList: appliedCarouselId=" + viewModel.appliedCarouselId + ", mergedList=" + list.map { it.carouselId.toString() + ":" + (it.carouselId == viewModel.appliedCarouselId) }
            }
            5 -> {
                // The cast only checks the receiver type; the message uses the scan's RSSI plus
                // the global permission and basic-functions checks.
                payload as BluetoothBroadcastReceiver
                "onReceive: MELODY_BT_SCAN rssi=" + (extra as ScanResult).rssi + ", hasBluetoothPermissions=" + BluetoothHelper.hasBluetoothPermissions() + ", isBasicFunctionsAccepted=" + MelodyPreferences2.isBasicFunctionsAllowed()
            }
            6 -> {
                val deviceInfo = payload as DeviceInfo
                val logsRepo = extra as CollectLogsRepository
                "onCollectLogsFinishByDisconnect, connectState: " + deviceInfo.deviceConnectState + ", collectLogsDTO: " + logsRepo.collectLogsDTO
            }
            7 -> {
                val urlOrPath = payload as String
                // The MIME category of the URL or path picks which bundled JSON config is parsed;
                // anything other than "video" or "image" yields null, so the branch returns false.
                val type = DressConstants.getMimeType(urlOrPath)
                val res = when (type) {
                    "video" -> {
                        // use closes the raw resource stream after parsing, also when parsing
                        // throws.
                        AppContext.context.resources.openRawResource(R.raw.melody_custom_dress_resource_video).use {
                            JsonUtils.readObjectFromStream<DressResource>(it, DressResource::class.java)
                        }
                    }
                    "image" -> {
                        AppContext.context.resources.openRawResource(R.raw.melody_custom_dress_resource).use {
                            JsonUtils.readObjectFromStream<DressResource>(it, DressResource::class.java)
                        }
                    }
                    else -> {
                        LogUtil.warn("CustomDressViewModel", "loadDefaultConfig mimeType:$urlOrPath error")
                        null
                    }
                }
                // Only a parsed resource touches the view model; with null the model keeps its
                // previous values.
                if (res != null) {
                    val vm = extra as CustomDressViewModel
                    // Each connected-state field is pushed into its live data; when discovery
                    // states or the connected state are missing, null is passed to each update
                    // call.
                    vm.dressVersion = res.getDressVersion()
                    vm.maskColor.update(res.getDiscoveryStates()?.connectedState?.maskColor)
                    vm.closeDelay.update(res.getDiscoveryStates()?.connectedState?.closeDelay)
                    vm.infoFadeInDelay.update(res.getDiscoveryStates()?.connectedState?.infoFadeInDelay)
                    vm.titleText.update(res.getDiscoveryStates()?.connectedState?.titleRes?.text)
                    vm.showTitleRes.update(res.getDiscoveryStates()?.connectedState?.showTitleRes)
                    vm.showEarphoneImageRes.update(res.getDiscoveryStates()?.connectedState?.showEarphoneImageRes)
                    vm.showBatteryRes.update(res.getDiscoveryStates()?.connectedState?.showBatteryRes)
                    (vm.batteryGroupStyle as LatestValueLiveData<Any?>).update(res.getDiscoveryStates()?.connectedState?.batteryGroupStyle)
                    // The resource is stored before uiState is posted, so an observer reacting to
                    // the new UiModel already finds dressResource set.
                    vm.dressResource = res
                    val uiModel = UiModel(urlOrPath, true)
                    vm.uiState.postValue(uiModel)
                    true
                } else false
            }
            8 -> {
                val evt = payload as String
                "unregisterSpChangeListener $evt size=" + (extra as Int?)
            }
            9 -> {
                // extra is cast once to BassValue and the later reads use the smart-cast type, so
                // a mismatch fails before any field is read.
                val frag = payload as CustomEqFragment
                "bassEngine min:" + (extra as BassValue).minValue + " max:" + extra.maxValue + " current:" + extra.currentValue + " mSetBassValueRun==null:" + (frag.pendingBassEngineTask == null)
            }
            10 -> {
                // Mode and game-sound validity come from the listener's `this$0`; extra is printed
                // as newValue without a cast.
                val listener = payload as CustomEqFragment.EqualizerPreferenceListener
                "mEqPreferenceChangeListener isGameSoundValid():" + listener.`this$0`.isGameSoundValid() + " mMode:" + listener.`this$0`.eqModeType + " newValue:" + extra
            }
            11 -> {
                val device = extra as BluetoothDevice
                "getDeviceSharingRole role:" + payload + " address:" + LogUtil.mask(device.address)
            }
            12 -> {
                val supportedFnSwitch = payload as Int?
                "isAITranslationSupport: " + "fnSwitch:" + supportedFnSwitch + ", capability: " + (extra as List<*>?)
            }
            14 -> {
                val dp = payload as FitDetectionItem
                val card = extra as String
                FitDetectionItem.buildStatusLog(dp, card)
            }
            15 -> {
                val frag = payload as HearingEnhancementListFragment
                "refreshListData mSwitchStatus: " + frag.hearingEnhanceEnabled + ", list.size: " + (extra as List<*>).size
            }
            16 -> {
                // frames[0] throws IndexOutOfBoundsException on an empty list; the time is
                // SystemClock.elapsedRealtime, milliseconds since boot rather than wall-clock
                // time.
                val frames = payload as ArrayList<OneshotFrameData>
                val repo = extra as OneshotRepository
                "handleOpusAudioData frameDataList[0].mSeqNum = " + frames[0].mSeqNum + ", mIsInDecodeMode = " + repo.isInDecodeMode.get() + ", time = " + SystemClock.elapsedRealtime()
            }
            17 -> {
                val app = payload as MelodyApplication
                val addr = extra as String
                // The intent carries the given address; the message is sent before the 5-second
                // TimeoutFuture is created and returned.
                val intent = BtServiceHelper.createServiceIntent(1089, app)
                intent.putExtra("param_address", addr)
                intent.putExtra("param_type", 4)
                intent.putExtra("param_value", 1)
                BtServiceHelper.sendServiceMessage(app, intent)
                TimeoutFuture<Any?>(5L, TimeUnit.SECONDS)
            }
            18 -> {
                val repo = payload as OneshotRepository
                val reason = extra as ResetReason
                "resetAllState mIsInDecodeMode: " + repo.isInDecodeMode.get() + ", mWakeupState:" + repo.state + ", mSpeechAssistState:" + repo.sessionState + ", errorCode: " + reason
            }
            19 -> {
                // A null basicInfo gives null. With an address, the alias of the matching remote
                // device is used; an empty or null address, or a null alias, falls back to
                // mProductName.
                val basicInfo = extra as EarphoneBasicInfo?
                val address = basicInfo?.mAddress
                payload as OneSpaceHeaderPreference
                // Prefer the device alias; fall back to the product name
                (if (address == null || address.isEmpty()) null else
                    BluetoothHelper.getAliasName(BluetoothHelper.getRemoteDeviceByAddress(address)))
                    ?: basicInfo?.mProductName
            }
            20 -> {
                val sw = payload as GameSetItem
                val card = extra as String
                GameSetItem.buildStatusLog(sw, card)
            }
            else -> {
                val info = payload as SeedlingCard
                val extras = extra as Bundle
                "onUpdateData card:$info,data:$extras"
            }
        }
    }
}
