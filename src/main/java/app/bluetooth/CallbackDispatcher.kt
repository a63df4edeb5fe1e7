/*
 * Routes one accepted value to one of many unrelated handlers, chosen by the integer providerId
 * fixed at construction, with target supplying the object that handler acts on. Each branch casts
 * both value and target to the types its id expects, so a dispatcher built with a mismatched pair
 * fails with ClassCastException on its first accept. The branches publish received Bluetooth
 * events to the repository, run migration policies, fill lists, maps and cursors, update views and
 * fragments, refresh zen-mode scenes, track blur state and start device discovery. Any id that no
 * branch matches is handled as a window-feature update.
 */
package app.bluetooth

import android.content.Context
import android.database.MatrixCursor
import android.os.Looper
import android.text.TextUtils

import meltetec.AutoSwitchLinkRepository
import app.action.LeAudioTaskRunnable
import app.analytics.ObveToReporter
import app.blur.BlurEnabledObserver
import app.bluetooth.data.BluetoothReceiveDataBox
import app.callbacks2.DataDescriptionSupplier
import app.data.HearingState
import app.detail.DetailItemCallback
import app.device.sync.TriangleUtils
import app.devicecard.DeviceCardCallback
import app.devicecard.LogMessageSupplier
import app.valrolix.ValroLixManager
import app.valrolix.DiscoveryLogMessage
import app.valrolix.DiscoveryStateLogMessage
import app.guide.ActionFunction
import app.guide.sound.SoundActionFunction
import app.logs.IndexLogMessage
import app.melody.settings.SwitchCallback
import app.migrate.AbsDataMigratePolicy
import app.multiselect.ChooseValueData
import app.rpc.HealthModuleManager
import app.spatial.SpatialSoundCallback
import app.sync.SyncSkipLogMessage
import app.values.EarphonePair
import app.values.IntegerValue
import voiceassist.VoiceAssistToggleFunction
import app.devicecard4.WhitelistRepository

import com.coui.component.responsiveui.ResponsiveUIFeature
import com.coui.component.responsiveui.status.WindowFeature
import com.oplus.melody.alive.provider.MelodyAliveWhitelistProvider
import com.oplus.melody.btsdk.api.data.BluetoothReceiveData
import com.oplus.melody.btsdk.protocol.commands.history.ConnectDevice
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.volumecheck.SwitchSupplier
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.db.ArrayListFactory
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.control.BaseEarControlFragment
import com.oplus.melody.ui.component.detail.adaptiveear.AdaptiveEarItem
import com.oplus.melody.ui.component.detail.longpower.LongPowerItem
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem
import com.oplus.melody.ui.component.detail.spatial.SpatialSoundItem
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneManager
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyCompatTextView

import java.util.ArrayList
import java.util.concurrent.ForkJoinPool
import java.util.function.Consumer

/**
 * Consumer that runs the action selected by [providerId] on the accepted value, using [target].
 */
class CallbackDispatcher(
    @JvmField val providerId: Int,
    @JvmField val target: Any?
) :Consumer<Any?> {
    /**
     * Apart from the two constructor fields the dispatcher holds no state, so one instance can
     * serve every value its source emits, and what a call does depends only on providerId and the
     * incoming value.
     */
    override fun accept(value: Any?) {
        when (providerId) {
            0 -> {
                // The box's payload is rewrapped as a BluetoothReceiveDTO with the same event id
                // and data, and handed to the repository's receive data through setValueIfChanged.
                val box = value as BluetoothReceiveDataBox
                val controller = target as BluetoothRepository
                val data = box.value as BluetoothReceiveData<out android.os.Parcelable>
                val dto = BluetoothReceiveDTO(data.eventId, data.data)
                controller.receiveData.setValueIfChanged(dto)
            }
            1 -> {
                LongPowerItem.handleValueChanged(target as DetailItemCallback, value)
            }
            2 -> {
                // The target is set as the policy's context before migrate runs, and finish comes
                // after it; if migrate throws, the exception leaves accept before finish is
                // reached.
                val policy = value as AbsDataMigratePolicy
                policy.setContext(target as Context)
                policy.migrate()
                policy.finish()
            }
            3 -> {
                (target as DeviceCardCallback).invoke(value)
            }
            4 -> {
                // Work is scheduled only when the device agent reports device info and the list
                // has at least one element; a null or empty list, or missing device info, is
                // logged under SyncExecutor and dropped.
                val list = value as List<*>?
                val deviceInfo = TriangleUtils.getDeviceAgent().deviceInfo
                if (deviceInfo == null || list == null || list.isEmpty()) {
                    LogUtil2.debugLazy("SyncExecutor", SyncSkipLogMessage(5, deviceInfo, list))
                } else {
                    // The task runs on the common ForkJoinPool, so accept returns before the task
                    // finishes.
                    ForkJoinPool.commonPool().execute(LeAudioTaskRunnable(10, list, deviceInfo))
                }
            }
            5 -> {
                MultiDevicesManagerItem.handleValueChanged(target as SwitchCallback, value)
            }
            6 -> {
                (target as SwitchCallback).invoke(value)
            }
            7 -> {
                val urls = value as List<String?>?
                val imageView = target as MelodyCompatImageView
                LogUtil2.debugLazy("MelodyCompatImageView", DataDescriptionSupplier(1, urls))
                // The URL list may be null; it is logged lazily and passed unchanged, together
                // with the view's load target, to applyImageUrls.
                MelodyCompatImageView.applyImageUrls(imageView.loadTarget, urls)
            }
            8 -> {
                val chooseValueData = value as ChooseValueData
                val baseEarControlFragment = target as BaseEarControlFragment
                val list = chooseValueData.options as List<String>?
                LogUtil2.debugLazy("BaseEarControlFragment", LogMessageSupplier(5, list))
                // With no selection, the options list is shown for the control item. With a
                // selection, its first element must equal the fragment's control type or nothing
                // happens; for example, selection (3, "x") goes on for a fragment whose control
                // type is 3 and is ignored when the type is 5.
                val selected = chooseValueData.selected
                if (selected == null) {
                    baseEarControlFragment.showOptions(baseEarControlFragment.controlItem, list)
                } else {
                    val intValue = selected.first as Int
                    if (baseEarControlFragment.getControlType() == intValue) {
                        LogUtil2.debugLazy("BaseEarControlFragment", IndexLogMessage(intValue, 17))
                        val str = selected.second as String?
                        if (baseEarControlFragment.controlItem != null) {
                            // Text equal to the fragment's string resource reopens the options
                            // instead of being stored; any other text becomes both the summary and
                            // the selected value. updateSelection runs in both cases, even when
                            // controlItem is null.
                            if (TextUtils.equals(str, baseEarControlFragment.getString(2131821102))) {
                                baseEarControlFragment.showOptions(baseEarControlFragment.controlItem, list)
                            } else {
                                baseEarControlFragment.controlItem.setSummary(str)
                                baseEarControlFragment.controlItem.setSelectedValue(str)
                            }
                        }
                        baseEarControlFragment.updateSelection(baseEarControlFragment.controlItem, str)
                    }
                }
            }
            9 -> {
                (target as SwitchCallback).invoke(value)
            }
            10 -> {
                (target as ActionFunction).invoke(value)
            }
            11 -> {
                AdaptiveEarItem.handleValueChanged(target as DetailItemCallback, value)
            }
            12 -> {
                SpatialSoundItem.handleValueChanged(target as SpatialSoundCallback, value)
            }
            13 -> {
                (target as SoundActionFunction).invoke(value)
            }
            14 -> {
                (target as SwitchCallback).invoke(value)
            }
            15 -> {
                (target as HealthModuleManager).getHealthModule(value as String)
            }
            16 -> {
                // The connection state is set on the clone, and the clone is what gets appended to
                // the target list.
                val element = (value as MultiConnectStateDTO.Element).clone() as MultiConnectStateDTO.Element
                element.setConnectionState(3)
                (target as ArrayList<Any?>).add(element)
            }
            17 -> {
                (target as VoiceAssistToggleFunction).invoke(value)
            }
            18 -> {
                (target as VoiceAssistToggleFunction).invoke(value)
            }
            19 -> {
                MelodyAliveWhitelistProvider.addRowWithWearCheck(target as MatrixCursor, value as WhitelistConfigDTO?)
            }
            20 -> {
                (target as MelodyCompatTextView).text = value as String?
            }
            21 -> {
                val hearingEnhancementEntity = value as HearingEnhancementEntity
                (target as androidx.collection.ArrayMap<String?, MutableList<HearingEnhancementEntity>>).computeIfAbsent(hearingEnhancementEntity.address, ArrayListFactory() as java.util.function.Function<String?, MutableList<HearingEnhancementEntity>>).add(hearingEnhancementEntity)
            }
            22 -> {
                val hearingEnhancementEntity = value as HearingEnhancementEntity
                val hearingState = target as HearingState
                // At most one entity is removed, the one findMatchEntity pairs with the incoming
                // entity; with no match the list stays as it is. The removal edits the state's
                // current list in place rather than replacing it.
                val findMatchEntity = HearingEnhancementEntity.findMatchEntity(hearingState.value as List<HearingEnhancementEntity>?, hearingEnhancementEntity)
                if (findMatchEntity != null) {
                    (hearingState.value as MutableList<HearingEnhancementEntity?>).remove(findMatchEntity)
                }
            }
            23 -> {
                val connectDevice = value as ConnectDevice
                val earphoneDTO = target as EarphoneDTO
                // The report combines the earphone's product id, address and track info with the
                // connect count, name and address from ConnectDevice, plus the whitelist config
                // matched by product id and name.
                ObveToReporter.report(
                    earphoneDTO.productId, earphoneDTO.macAddress,
                    EarphoneUtils.getTrackInfo(earphoneDTO), 1, connectDevice.connectTimes, connectDevice.deviceName, connectDevice.address,
                    WhitelistRepository.getInstance().matchConfig(earphoneDTO.productId, earphoneDTO.name))
            }
            24 -> {
                BaseNetworkFragment.dispatchNetworkChange(target as BaseNetworkFragment, value as IntegerValue)
            }
            25 -> {
                val infos = value as List<ZenModeInfoDO>?
                val zenModeSceneManager = target as ZenModeSceneManager
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("ZenModeDataCache", "zen mode initializing, download succeed")
                    // Each item is logged only while debug logging is on, so no toString work is
                    // done otherwise; a null list logs no items.
                    for (info in infos.orEmpty()) {
                        LogUtil2.debug("ZenModeDataCache", "zen mode initializing, info: " + info.toString())
                    }
                }
                // The downloaded list, which may be null, is stored before the listeners run, so
                // every onZenModeInfoChanged call can read the new list.
                zenModeSceneManager.zenModeInfoList = infos
                val listeners = zenModeSceneManager.listeners
                val size = listeners.size
                var index = 0
                // The size is read once before the loop, so listeners added during notification
                // are not visited in this pass.
                while (index < size) {
                    val listener = listeners[index]
                    index++
                    (listener as ZenModeSceneManager.Listener).onZenModeInfoChanged()
                }
                val zenModeInfoList = zenModeSceneManager.zenModeInfoList
                val context = zenModeSceneManager.contextRef.get()
                // Images are preloaded only while the context reference still holds a context;
                // each image is fetched into Glide's disk cache as source data.
                if (zenModeInfoList != null && context != null) {
                    // Preload every scene image at 300x300
                    for (info in zenModeInfoList) {
                        com.bumptech.glide.Glide.with(context).load(info.imgUrl)
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                                .preload(300, 300)
                    }
                }
                // The loading flag is cleared and notifyLoadFinished is called last, after
                // listeners and preloads, and this happens even when the list is null.
                zenModeSceneManager.isLoading = false
                zenModeSceneManager.notifyLoadFinished()
            }
            27 -> {
                val enabled = value as Boolean
                val blurObserver = target as BlurEnabledObserver
                // An unchanged value returns early, so notifyChange fires only on a real change;
                // for example, stored true with incoming true does nothing, while incoming false
                // stores false and notifies.
                if (blurObserver.blurEnabled == enabled) {
                    return
                }
                blurObserver.blurEnabled = enabled
                blurObserver.notifyChange("CrossWindowBlurEnabledListener")
            }
            28 -> {
                val earphonesPair = value as EarphonePair
                val valroLixManager = target as ValroLixManager
                val earphone = earphonesPair.value
                val earphone2 = earphonesPair.secondValue
                // Discovery needs both readings to have valid ear status; with no second reading,
                // or with either reading invalid, the pair is logged and skipped.
                if (earphone2 == null || !earphone2.isEarStatusValid() || !earphone.isEarStatusValid()) {
                    LogUtil2.debugLazy("ValroLixManager", DiscoveryLogMessage(earphone, 0))
                } else if ((earphone.leftStatus and 2) == 0 && (earphone.rightStatus and 2) == 0 || (earphone2.leftStatus and 2) != 0 || (earphone2.rightStatus and 2) != 0) {
                    // Bit 2 must newly appear on the left or right side
                    LogUtil2.debugLazy("ValroLixManager", DiscoveryStateLogMessage(earphone, 0))
                } else {
                    // Reaching this point means the 2 bit is set on at least one side of value and
                    // clear on both sides of secondValue; for example, value leftStatus 2 with
                    // secondValue left and right 0 passes, but secondValue rightStatus 2 stops it.
                    val address = earphone.address
                    val earphoneDTO2 = EarphoneRepository.getInstance().findEarphone(address)
                    if (earphoneDTO2 == null) {
                        LogUtil2.debugLazy("ValroLixManager", SwitchSupplier(19, earphone))
                    } else {
                        val application = AppContext.context
                        val whitelistConfig = WhitelistRepository.getInstance().matchConfig(earphoneDTO2.productId, earphoneDTO2.name)
                        // Discovery starts only if the matched config is valid, discovery is
                        // supported for it and auto switch link is enabled. If any check fails,
                        // control falls through to the state log below; after a start, the return
                        // keeps that log from running.
                        if (BooleanUtils.isValidConfig(whitelistConfig) && ValroLixManager.isDiscoverySupported(application, whitelistConfig)) {
                            if (AutoSwitchLinkRepository.getInstance().isEnabled()) {
                                LogUtil2.debugLazy("ValroLixManager", DiscoveryLogMessage(earphone, 1))
                                valroLixManager.startDiscovery(application, earphoneDTO2.macAddress, earphoneDTO2.productId, earphoneDTO2.colorId, earphoneDTO2.name, EarphoneUtils.getDiscoveryExtra(earphoneDTO2))
                                return
                            }
                        }
                        LogUtil2.debugLazy("ValroLixManager", DiscoveryStateLogMessage(earphone, 1))
                    }
                }
            }
            else -> {
                // Every id not listed above ends here. LiveData allows setValue only on the main
                // thread, so from any other thread the feature is posted and delivered later on
                // the main thread.
                val windowFeature = value as WindowFeature
                val responsiveUIFeature = target as ResponsiveUIFeature
                val mWindowFeatureLiveData = responsiveUIFeature.windowFeatureLiveData
                if (Looper.getMainLooper().thread == Thread.currentThread()) {
                    mWindowFeatureLiveData.setValue(windowFeature)
                } else {
                    mWindowFeatureLiveData.postValue(windowFeature)
                }
            }
        }
    }
}
