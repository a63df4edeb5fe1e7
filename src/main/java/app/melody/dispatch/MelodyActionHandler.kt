/*
 * Routes three listener callbacks to one of several behaviours chosen by the integer kind: a
 * checked-state result, a preference value change and a preference click. The fields first and
 * second hold the collaborators for that kind, and each branch casts them to the types it expects.
 * Nothing checks these casts, so whoever builds the handler must pair each kind with matching
 * first and second objects, or the callback throws ClassCastException. Each method sends every
 * kind it does not name to its own else branch, so an unlisted kind there reads first and second
 * with that branch's types.
 */
package app.melody.dispatch

import longpressvolume.LongPressVolumeChildFragment
import callbacks.ChangeMessage
import com.oplus.melody.ui.component.control.preference.ColorSingleSelectPreference
import com.oplus.melody.ui.component.detail.longpressvolume.LongPressVolumeViewModel
import device.control.preference.DeviceControlPreferenceUtils
import app.bluetooth7.GoldHearingRouter
import adapters.FunctionAdapter
import adapters.UnapplyResultHandler
import android.content.Context
import android.text.TextUtils
import androidx.preference.Preference
import carousel.EquipmentCarouselRepository
import app.callbacks2.EarphoneCarouselAction
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.CollectionUtils
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.JsonUtil
import com.oplus.melody.common.util.MelodyLog
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceRepository
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListFragment
import com.oplus.melody.ui.component.detail.sound.SoundItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistItem
import com.oplus.melody.ui.component.detail.weardetection.ChannelSwitchItem
import callbacks.ConsumerAdapter
import devicelog.DeviceMessage
import app.async.MelodyThreads
import gamesound.ForeAppManager
import gamesound.DeviceState
import gamesound.GameSoundManager
import gamesoundlog.MatchMessage
import java.util.concurrent.ForkJoinPool
import app.devicecard.BackgroundTask
import switches.SwitchMessage
import router.Router
import app.featureinfo.TutorialGuideFunctionsFragment
import app.devicecard4.WhitelistRepository
import app.util.SharedUtils
import dispatch.DispatchRunnable

class MelodyActionHandler(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Preference.OnPreferenceChangeListener, GoldHearingRouter.ResultCallback,
    Preference.OnPreferenceClickListener {

    /**
     * Kind 4 expects first as GameSoundManager and second as DeviceState. Kind 5 expects an
     * AutoFirmwareUpdateItem and a String. Every other kind expects a String and a
     * ChannelSwitchItem.
     */
    override fun onResult(checked: Boolean) {
        when (kind) {
            4 -> {
                val device = second as DeviceState
                MelodyLog.logLazy("GameSoundManager", SwitchMessage(checked, device, 2))
                // The switch message above is always logged, but all the game-sound work below
                // runs only when checked is false. When checked is true, this branch does nothing
                // beyond that log.
                if (!checked) {
                    val manager = first as GameSoundManager
                    val connected = device.connected
                    // connectedAddresses is a mutable collection owned by the manager. This method
                    // adds and removes device addresses in it, and the foreground-app registration
                    // below depends on its size.
                    val addresses = manager.connectedAddresses
                    // A device is tracked only if it is connected, has the capability and is not
                    // tracked yet, so a repeated callback for the same device does not match it
                    // again.
                    if (connected && device.hasCapability && !addresses.contains(device.address)) {
                        // A device with no game-sound entries is never added to the tracked
                        // addresses, so no foreground-app observation is set up for it.
                        if (!CollectionUtils.isEmpty(GameSoundManager.getGameSoundList(device.address))) {
                            addresses.add(device.address)
                            val topComponent = DeviceUtils.getTopComponentName()
                            // If there is no top component, the package name falls back to an
                            // empty string, and the matching below compares against that.
                            val packageName = topComponent?.packageName ?: ""
                            if (MelodyLog.isDebugEnabled()) {
                                MelodyLog.debug("GameSoundManager", "doGameSoundChanged: topPkgName=" + packageName)
                            }
                            val list = GameSoundManager.getGameSoundList(device.address)
                            if (list != null) {
                                val sounds = ArrayList<WhitelistConfigDTO.GameSound>()
                                for (sound in list) {
                                    // Only sounds with a nonzero type that name at least one
                                    // package, either singly or in the list, are kept. For
                                    // example, a type 0 entry is dropped, and so is a type 2 entry
                                    // whose packageName is empty and whose packageNameList is
                                    // empty.
                                    if (sound.type != 0 && (!TextUtils.isEmpty(sound.packageName)
                                                || !CollectionUtils.isEmpty(sound.packageNameList))) {
                                        sounds.add(sound)
                                    }
                                }
                                for (sound in sounds) {
                                    var matched = true
                                    // A sound matches if its single package equals the foreground
                                    // package or its list contains it. With a foreground package
                                    // of com.a, a sound with packageName com.b and packageNameList
                                    // [com.a] still matches.
                                    if (sound.packageName != packageName) {
                                        val packageNameList = sound.packageNameList
                                        if (packageNameList == null || !packageNameList.contains(packageName)) {
                                            matched = false
                                        }
                                    }
                                    MelodyLog.logLazy("GameSoundManager", MatchMessage(device, sound, matched))
                                    // Every filtered sound gets an update, so sounds whose package
                                    // is not in the foreground are sent with matched set to false
                                    // instead of being skipped.
                                    manager.updateGameSound(sound.type, matched, device.address)
                                }
                            }
                        }
                    }
                    // This block handles disconnection. The block above needs device.connected and
                    // this one needs it false, so at most one of them changes addresses on a
                    // single call.
                    if (!device.connected && addresses.contains(device.address)) {
                        addresses.remove(device.address)
                        if (manager.needsReset(device.address)) {
                            // The reset is handed to the background pool rather than run on the
                            // calling thread.
                            MelodyThreads.Pool.background.execute(DispatchRunnable(26, manager))
                        }
                        MelodyLog.logLazy("GameSoundManager", DeviceMessage(8, device))
                    }
                    // When skipObserve is set, the foreground-app listener is left as it is.
                    // Otherwise it is registered for mObservePkgList while at least one address is
                    // tracked, and removed once none are left.
                    if (!manager.skipObserve) {
                        val count = addresses.size
                        val listener = manager.foreAppListener
                        if (count > 0) {
                            ForeAppManager.Holder.INSTANCE.register(listener, manager.mObservePkgList)
                        } else {
                            val foreAppManager = ForeAppManager.Holder.INSTANCE
                            val listeners = foreAppManager.listeners
                            // The containsKey check means the log and the removal happen only for
                            // a listener that is actually registered.
                            if (listeners.containsKey(listener)) {
                                MelodyLog.logLazy("ForeAppManager", LogMessageSupplier(12, listener, foreAppManager))
                                listeners.remove(listener)
                            }
                        }
                    }
                }
            }
            // Forwards the checked state together with the item and the string held by this
            // handler.
            5 -> AutoFirmwareUpdateItem.onSwitchChanged(first as AutoFirmwareUpdateItem, second as String, checked)
            else -> {
                val item = second as ChannelSwitchItem
                ChannelSwitchItem.onSwitchChanged(first as String, item, checked)
            }
        }
    }

    /**
     * Returning true lets the preference accept the new value, and returning false rejects it.
     * Kind 0 expects first as the ColorSingleSelectPreference to update and second as
     * LongPressVolumeChildFragment. Every other kind expects a CarouselDressListFragment and a
     * CarouselDressDTO.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        return when (kind) {
            0 -> {
                MelodyLog.logLazy("LongPressVolumeChildFragment", ChangeMessage(3, newValue, preference))
                // If newValue is null, the !! here throws NullPointerException before any state
                // changes.
                val value = newValue!!.toString()
                val selectPreference = first as ColorSingleSelectPreference
                // The value and the assignment are copied onto the target preference before its
                // value is read back. The device command is therefore built from the new
                // selection, not the old one.
                selectPreference.setValue(value)
                selectPreference.setAssignment((preference as ColorSingleSelectPreference).getAssignment())
                val context = selectPreference.context
                val currentValue = selectPreference.value
                val fragment = second as LongPressVolumeChildFragment
                // The product name is passed in so the selected value is turned into that
                // product's function command.
                val volumeValue = DeviceControlPreferenceUtils.getFunctionCommand(context, currentValue, fragment.mProductName)
                // The device is only told when the fragment has a view model. updateValue below
                // runs either way, so the screen reflects the choice even if no command is sent.
                if (fragment.mVolumeViewModel != null) {
                    LongPressVolumeViewModel.setLongPressVolume(selectPreference.context, fragment.mAddress,
                        volumeValue, 1, ResultConsumer(0))
                }
                fragment.updateValue(0, selectPreference.value)
                true
            }
            else -> {
                // A null or non-Boolean newValue counts as false and takes the unapply path.
                val enabled = (newValue as? Boolean) ?: false
                val dto = second as CarouselDressDTO
                MelodyLog.logLazy("CarouselDressListFragment", SwitchMessage(dto, enabled, 7))
                val fragment = first as CarouselDressListFragment
                if (enabled) {
                    val viewModel = fragment.viewModel
                    if (viewModel != null) {
                        val themeIdList: Iterable<String> = dto.themeIdList
                        // An empty collection skips the theme check and goes straight to applying.
                        // Any other iterable, including one that is not a Collection, is walked in
                        // full.
                        if (themeIdList !is Collection<*> || !themeIdList.isEmpty()) {
                            // Every theme of the carousel must be available before it can be applied
                            for (themeId in themeIdList) {
                                if (!viewModel.hasTheme(themeId)) {
                                    // At the first theme the view model does not have, a download
                                    // is requested for this carousel and false is returned. The
                                    // switch then stays off, and nothing is applied or tracked.
                                    fragment.requestThemeDownload(listOf(dto))
                                    return false
                                }
                            }
                        }
                    }
                    // The view model is read again here. If it is null, the apply step is skipped,
                    // but the tracking call below still runs.
                    val applyViewModel = fragment.viewModel
                    if (applyViewModel != null) {
                        val carouselId = dto.carouselId
                        // An empty MAC address only logs a warning, and no repository call is
                        // made.
                        if (applyViewModel.macAddress.length == 0) {
                            MelodyLog.warn("CarouselDressListViewModel", "applyEquipmentCarousel: macAddress is empty")
                        } else {
                            val future = EquipmentCarouselRepository.EquipmentCarouselRepositoryHolder.getInstance()
                                .setEquipmentCarousel(carouselId, applyViewModel.macAddress)
                            val handler = EarphoneCarouselAction(applyViewModel, carouselId, 5)
                            // A successful result goes through FunctionAdapter to the
                            // EarphoneCarouselAction built for this carousel id. Any failure goes
                            // to the exceptionally function instead.
                            future.thenApply(FunctionAdapter(1, handler))
                                .exceptionally(ZenModeResultFunction(14) as java.util.function.Function<Throwable, Nothing?>)
                        }
                    }
                    val reportViewModel = fragment.viewModel
                    // Tracking runs on every enable that passes the theme check, even when the
                    // apply step was skipped. The safe calls pass null MAC and product values if
                    // the view model is missing.
                    SharedUtils.trackCustomPersonalThemeList(20, reportViewModel?.macAddress, reportViewModel?.productId, dto.themeIdList)
                } else {
                    val viewModel = fragment.viewModel
                    if (viewModel != null) {
                        if (viewModel.macAddress.length == 0) {
                            MelodyLog.warn("CarouselDressListViewModel", "unApplyEquipmentCarousel: macAddress is empty")
                        } else {
                            val future = EquipmentCarouselRepository.EquipmentCarouselRepositoryHolder.getInstance()
                                .setEquipmentCarousel(-1, viewModel.macAddress)
                            val handler = UnapplyResultHandler(viewModel, 1)
                            future.thenAccept(ConsumerAdapter(21, handler))
                                .exceptionally(HearingEnhanceRepository(12) as java.util.function.Function<Throwable, Void?>)
                        }
                    }
                }
                // Both the apply and unapply paths return true right away, before the asynchronous
                // repository call finishes. The only rejection in this branch is a missing theme.
                true
            }
        }
    }

    /**
     * Kinds 3 and 13 hand the click to the item and return its result. Every other kind expects
     * first as TutorialGuideFunctionsFragment and second as EarphoneDTO, and always returns true,
     * which consumes the click.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        return when (kind) {
            3 -> SoundItem.handleClick(first as SoundItem, second as Context, preference)
            13 -> VoiceAssistItem.handleClick(first as Context, second as VoiceAssistItem, preference)
            else -> {
                val key = preference.key
                val fragment = first as TutorialGuideFunctionsFragment
                val activity = fragment.activity
                // If the fragment has no activity or the preference has no key, the click is
                // consumed without doing anything.
                if (activity != null && key != null) {
                    // Only the SPATIAL_AUDIO and MULTI_CONNECT branches use the DTO, and they pass
                    // it to tasks that run on the ForkJoinPool common pool rather than the calling
                    // thread.
                    val dto = second as EarphoneDTO
                    when (key) {
                        "AI_SUMMARY" -> {
                            Router.getInstance()
                            // Most branches build a route the same way: a path, plus extras for
                            // product id, MAC address, device name and color. Tutorial pages also
                            // get resZipConfig, which is the fragment's tutorialAdapter serialized
                            // to JSON, and some add a route_value flag directly on the intent.
                            val route = RouteBuilder.create("/ui/tutorial_guide/ai_summary")
                            route.withExtra("product_id", fragment.mProductId)
                            route.withExtra("device_mac_info", fragment.mAddress)
                            route.withExtra("device_name", fragment.mDeviceName)
                            route.withExtra("product_color", fragment.mColorId)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.tutorialAdapter))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "SPATIAL_AUDIO" -> ForkJoinPool.commonPool().execute(BackgroundTask(dto, fragment, activity, 24))
                        "SPY_TAP" -> {
                            // The spy tap page opens only if a whitelist config matches this
                            // product id and device name and its function flags pass hasSpyTap.
                            // Otherwise the click does nothing.
                            val config = WhitelistRepository.getInstance()
                                .matchConfig(fragment.mProductId, fragment.mDeviceName)
                            if (config != null) {
                                if (BooleanUtils.hasSpyTap(config.function)) {
                                    val route = RouteBuilder.create("/spy/tap")
                                    route.withExtra("device_mac_info", fragment.mAddress)
                                    route.withExtra("device_name", fragment.mDeviceName)
                                    route.withExtra("product_id", fragment.mProductId)
                                    route.withExtra("product_color", fragment.mColorId)
                                    route.start(activity)
                                }
                            }
                        }
                        "SMART_BLUETOOTH" -> {
                            Router.getInstance()
                            // This route uses the same extras and the route_value flag as the AI
                            // summary route.
                            val route = RouteBuilder.create("/ui/tutorial_guide/smart_bluetooth")
                            route.withExtra("product_id", fragment.mProductId)
                            route.withExtra("device_mac_info", fragment.mAddress)
                            route.withExtra("device_name", fragment.mDeviceName)
                            route.withExtra("product_color", fragment.mColorId)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.tutorialAdapter))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "NOISE_REALTIME" -> {
                            Router.getInstance()
                            // This route uses the same extras and the route_value flag as the AI
                            // summary route.
                            val route = RouteBuilder.create("/ui/tutorial_guide/noise")
                            route.withExtra("product_id", fragment.mProductId)
                            route.withExtra("device_mac_info", fragment.mAddress)
                            route.withExtra("device_name", fragment.mDeviceName)
                            route.withExtra("product_color", fragment.mColorId)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.tutorialAdapter))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "VOICE_COMMAND" -> {
                            Router.getInstance()
                            // This route opens outside the tutorial guide path and sends only the
                            // four device extras, with no resZipConfig and no route_value.
                            val route = RouteBuilder.create("/ui/voice_assist/voice_command")
                            route.withExtra("product_id", fragment.mProductId)
                            route.withExtra("device_mac_info", fragment.mAddress)
                            route.withExtra("device_name", fragment.mDeviceName)
                            route.withExtra("product_color", fragment.mColorId)
                            route.start(activity)
                        }
                        "EQUALIZER" -> {
                            Router.getInstance()
                            // This route uses the same extras and the route_value flag as the AI
                            // summary route.
                            val route = RouteBuilder.create("/ui/tutorial_guide/equalizer")
                            route.withExtra("product_id", fragment.mProductId)
                            route.withExtra("device_mac_info", fragment.mAddress)
                            route.withExtra("device_name", fragment.mDeviceName)
                            route.withExtra("product_color", fragment.mColorId)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.tutorialAdapter))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "MULTI_CONNECT" -> ForkJoinPool.commonPool().execute(app.callbacks.DispatchRunnable(dto, fragment, activity, 16))
                        "ADAPTIVE_HEARING" -> {
                            Router.getInstance()
                            // This route sends resZipConfig but does not set the route_value flag
                            // on the intent.
                            val route = RouteBuilder.create("/ui/tutorial_guide/adaptive_hearing")
                            route.withExtra("product_id", fragment.mProductId)
                            route.withExtra("device_mac_info", fragment.mAddress)
                            route.withExtra("device_name", fragment.mDeviceName)
                            route.withExtra("product_color", fragment.mColorId)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.tutorialAdapter))
                            route.start(activity)
                        }
                        "AI_CLEAR_CALL" -> {
                            Router.getInstance()
                            // This route uses the same extras and the route_value flag as the AI
                            // summary route.
                            val route = RouteBuilder.create("/ui/tutorial_guide/ai_clear_call")
                            route.withExtra("product_id", fragment.mProductId)
                            route.withExtra("device_mac_info", fragment.mAddress)
                            route.withExtra("device_name", fragment.mDeviceName)
                            route.withExtra("product_color", fragment.mColorId)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.tutorialAdapter))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "VOICE_ASSIST" -> {
                            Router.getInstance()
                            // This route uses the same extras and the route_value flag as the AI
                            // summary route.
                            val route = RouteBuilder.create("/ui/tutorial_guide/voice_assist")
                            route.withExtra("product_id", fragment.mProductId)
                            route.withExtra("device_mac_info", fragment.mAddress)
                            route.withExtra("device_name", fragment.mDeviceName)
                            route.withExtra("product_color", fragment.mColorId)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.tutorialAdapter))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "GAME_LOW_LATENCY" -> {
                            Router.getInstance()
                            // Like adaptive hearing, this route sends resZipConfig without the
                            // route_value flag.
                            val route = RouteBuilder.create("/ui/tutorial_guide/game_low_latency")
                            route.withExtra("product_id", fragment.mProductId)
                            route.withExtra("device_mac_info", fragment.mAddress)
                            route.withExtra("device_name", fragment.mDeviceName)
                            route.withExtra("product_color", fragment.mColorId)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.tutorialAdapter))
                            route.start(activity)
                        }
                        "DROP_DETECTION" -> {
                            Router.getInstance()
                            // This route is outside the tutorial guide path and sends only the
                            // device extras.
                            val route = RouteBuilder.create("/ui/drop_detection")
                            route.withExtra("product_id", fragment.mProductId)
                            route.withExtra("device_mac_info", fragment.mAddress)
                            route.withExtra("device_name", fragment.mDeviceName)
                            route.withExtra("product_color", fragment.mColorId)
                            route.start(activity)
                        }
                        "AI_TRANSLATION" -> {
                            Router.getInstance()
                            // This route uses the same extras and the route_value flag as the AI
                            // summary route.
                            val route = RouteBuilder.create("/ui/tutorial_guide/ai_translation")
                            route.withExtra("product_id", fragment.mProductId)
                            route.withExtra("device_mac_info", fragment.mAddress)
                            route.withExtra("device_name", fragment.mDeviceName)
                            route.withExtra("product_color", fragment.mColorId)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.tutorialAdapter))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "SPEECH_PERCEPTION" -> {
                            Router.getInstance()
                            // This route is outside the tutorial guide path and sends only the
                            // device extras.
                            val route = RouteBuilder.create("/ui/speech_perception")
                            route.withExtra("product_id", fragment.mProductId)
                            route.withExtra("device_mac_info", fragment.mAddress)
                            route.withExtra("device_name", fragment.mDeviceName)
                            route.withExtra("product_color", fragment.mColorId)
                            route.start(activity)
                        }
                        else -> {
                        }
                    }
                }
                // Keys not listed above fall through with no action, and the click is still
                // reported as handled.
                true
            }
        }
    }

}
