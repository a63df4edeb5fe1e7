package app.melody.dispatch

import S3.x_2
import S3.y_2
import adapters.FunctionAdapter
import adapters.UnapplyResultHandler
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.widget.TextView
import androidx.media3.session.IMediaSession
import androidx.media3.session.J_2
import androidx.media3.session.T_2
import androidx.media3.session.U_2
import androidx.media3.session.X_2
import androidx.media3.session.b1_2
import androidx.media3.session.f0_2
import androidx.media3.session.f1_2
import androidx.media3.session.i1_2
import androidx.media3.session.j1_2
import androidx.media3.session.k0_2
import androidx.media3.session.m1_2
import androidx.preference.Preference
import callbacks.ChangeMessage
import callbacks.DeviceTask
import carousel.CarouselDressRepository
import carouselresult.ApplyResultHandler
import com.google.common.util.concurrent.p_2
import com.google.common.util.concurrent.r_2
import com.google.common.util.concurrent.u_2
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.CollectionUtils
import com.oplus.melody.common.util.FunctionUtil
import com.oplus.melody.common.util.JsonUtil
import com.oplus.melody.common.util.MelodyLog
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceFunctions
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.model.repository.zenmode.ZenModeFunctions
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.control.preference.ColorSingleSelectPreference
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListFragment
import com.oplus.melody.ui.component.detail.longpressvolume.LongPressVolumeViewModel
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem
import com.oplus.melody.ui.component.detail.sound.SoundItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistItem
import com.oplus.melody.ui.component.detail.weardetection.ChannelSwitchItem
import com.oplus.melody.ui.widget.sound.MelodyColorNumberPicker
import consumers.ConsumerAdapter
import devicelog.DeviceMessage
import app.rating.C_2
import app.rating.D_2
import app.rating.E_2
import app.rating.o_2
import executors.TaskExecutors
import gamesound.ForeAppManager
import gamesound.GameSoundDevice
import gamesound.GameSoundManager
import gamesoundlog.MatchMessage
import app.util.q_2
import java.util.Objects
import java.util.concurrent.ForkJoinPool
import jobs.FragmentTask
import picker.PickerController
import switches.SwitchMessage
import router.Router
import app.featureinfo.TutorialGuideFunctionsFragment
import volume.VolumeValueMapper
import app.devicecard4.WhitelistRepository
import worker.ManagerTask

/**
 * One object serves many callback interfaces; kind picks the behaviour in the methods that branch
 * on it, and first and second are cast per kind, so building it with a kind that does not match
 * the argument types fails with ClassCastException only when the callback fires.
 */
class MelodyActionHandler(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Preference.OnPreferenceChangeListener, w6.e_2.a_2, MelodyColorNumberPicker.Callback,
    Preference.OnPreferenceClickListener, w6.e_2.c_2, q_2.a_2<e0.x_2.c_2>, J_2.c_2, T_2.a_2,
    b1_2.e_2<Any?, k0_2>, h0.k_2<f1_2>, y2.a_2.a_3 {

    /**
     * Always creates kind 9, the branch of f that serves the recent root; index and count are
     * accepted but not kept.
     */
    constructor(first: String, index: Int, count: Int, second: U_2) : this(9, first, second)

    @Throws(RemoteException::class)
    override fun a(session: IMediaSession, seq: Int) {
        val controller = first as J_2
        val builder = x_2.a_2<Any>()
        var index = 0
        while (true) {
            val items = second as List<*>
            if (index >= items.size) {
                break
            }
            // Items keep the order of the list; an empty list still sends an empty set.
            builder.c((items[index] as o_2).b(true))
            index++
        }
        val built = builder.f()
        val retriever = e0.e_2(built)
        // Passes true as the last argument, so the call always asks for the position to be reset.
        session.setMediaItemsWithResetPosition(controller.c, seq, retriever, true)
    }

    override fun accept(player: f1_2) {
        val stub = first as b1_2
        var parameters = second as E_2
        val overrides: y_2<C_2, D_2> = parameters.D
        // With no overrides the parameters reach the player as received.
        if (!overrides.isEmpty()) {
            // Rebind each override to the session's track group with the same id and length
            val builder = parameters.a().c()
            // Overrides that find no session group, or whose length differs, are kept as they are,
            // so none are dropped.
            val iterator = overrides.g_5().q_3()
            while (iterator.hasNext()) {
                val override = iterator.next() as D_2
                val group = override.a
                val sessionGroup = stub.d.h.get(group.b) as C_2?
                if (sessionGroup != null && override.a.a == sessionGroup.a) {
                    builder.a(D_2(sessionGroup, override.b))
                    continue
                }
                builder.a(override)
            }
            parameters = builder.b()
        }
        player.L(parameters)
    }

    override fun b(checked: Boolean) {
        when (kind) {
            4 -> {
                val device = second as GameSoundDevice
                MelodyLog.logLazy("GameSoundManager", SwitchMessage(checked, device, 2))
                if (!checked) {
                    val manager = first as GameSoundManager
                    val connected = device.connected
                    val addresses = manager.connectedAddresses
                    // An address is added once; a device already in the set is not matched against
                    // the foreground app again.
                    if (connected && device.hasCapability && !addresses.contains(device.address)) {
                        if (!CollectionUtils.isEmpty(GameSoundManager.getGameSoundList(device.address))) {
                            addresses.add(device.address)
                            val topComponent = DeviceUtils.getTopComponentName()
                            val packageName = topComponent?.packageName ?: ""
                            if (MelodyLog.isDebugEnabled()) {
                                MelodyLog.debug("GameSoundManager", "doGameSoundChanged: topPkgName=" + packageName)
                            }
                            val list = GameSoundManager.getGameSoundList(device.address)
                            if (list != null) {
                                val sounds = ArrayList<WhitelistConfigDTO.GameSound>()
                                for (sound in list) {
                                    // Only entries with a non-zero type and at least one package
                                    // name take part in matching.
                                    if (sound.type != 0 && (!TextUtils.isEmpty(sound.packageName)
                                                || !CollectionUtils.isEmpty(sound.packageNameList))) {
                                        sounds.add(sound)
                                    }
                                }
                                for (sound in sounds) {
                                    var matched = true
                                    // An entry matches the foreground app through either its
                                    // single package name or its package list.
                                    if (sound.packageName != packageName) {
                                        val packageNameList = sound.packageNameList
                                        if (packageNameList == null || !packageNameList.contains(packageName)) {
                                            matched = false
                                        }
                                    }
                                    MelodyLog.logLazy("GameSoundManager", MatchMessage(device, sound, matched))
                                    // Called for every kept entry, so entries that do not match
                                    // the foreground app are updated with false rather than
                                    // skipped.
                                    manager.updateGameSound(sound.type, matched, device.address)
                                }
                            }
                        }
                    }
                    // Runs whether or not the block above ran, so a disconnected device leaves the
                    // set here.
                    if (!device.connected && addresses.contains(device.address)) {
                        addresses.remove(device.address)
                        // The reset runs on the background executor and only when needsReset
                        // reports it for this address.
                        if (manager.needsReset(device.address)) {
                            TaskExecutors.Background.EXECUTOR.execute(ManagerTask(26, manager))
                        }
                        MelodyLog.logLazy("GameSoundManager", DeviceMessage(8, device))
                    }
                    if (!manager.skipObserve) {
                        val count = addresses.c
                        val listener = manager.foreAppListener
                        // The foreground-app listener stays registered while at least one address
                        // is in the set and is removed once the set is empty.
                        if (count > 0) {
                            ForeAppManager.Holder.INSTANCE.register(listener, manager.mObservePkgList)
                        } else {
                            val foreAppManager = ForeAppManager.Holder.INSTANCE
                            val listeners = foreAppManager.listeners
                            // Removing only after the containsKey check keeps a second disconnect
                            // from logging a removal that did not happen.
                            if (listeners.containsKey(listener)) {
                                MelodyLog.logLazy("ForeAppManager", MessageSupplier(12, listener, foreAppManager))
                                listeners.remove(listener)
                            }
                        }
                    }
                }
            }
            // Kind 5 hands the switch change to the firmware update item with the string held in
            // second.
            5 -> AutoFirmwareUpdateItem.onSwitchChanged(first as AutoFirmwareUpdateItem, second as String, checked)
            else -> {
                // Every kind other than 4 and 5 is treated as a channel switch.
                val item = second as ChannelSwitchItem
                ChannelSwitchItem.onSwitchChanged(first as String, item, checked)
            }
        }
    }

    override fun f(impl: k0_2, controller: f0_2.d_2, seq: Int): Any? {
        return when (kind) {
            9 -> {
                val sessionImpl = impl as X_2
                val parentId = first as String
                val params = second as U_2
                // Any other parent id calls v(controller) and then ends the call with an exception
                // instead of returning a result.
                if (!Objects.equals(parentId, "androidx.media3.session.recent.root")) {
                    sessionImpl.v(controller)
                    throw NullPointerException()
                }
                val result: r_2
                // When h.l is null the call returns an immediate result carrying code -6 and no
                // items.
                if (sessionImpl.h.l != null) {
                    if (sessionImpl.t.getPlaybackState() == 1) {
                        com.google.common.util.concurrent.y_2<Any>()
                        if (sessionImpl.A) {
                            sessionImpl.e()
                        }
                        throw NullPointerException()
                    }
                    val clippingBuilder = o_2.c_2.a_2()
                    val liveBuilder = o_2.f_2.a_2()
                    val metadataBuilder = e0.q_2.a_2()
                    metadataBuilder.q = false
                    metadataBuilder.r = true
                    val metadata = e0.q_2(metadataBuilder)
                    val items = x_2.w(o_2("androidx.media3.session.recent.item", o_2.d_2(clippingBuilder), null,
                        o_2.f_2(liveBuilder), metadata, o_2.h_2.d))
                    val iterator = items.listIterator(0)
                    while (iterator.hasNext()) {
                        androidx.media3.session.k_2.c(iterator.next() as o_2)
                    }
                    // Stamped with elapsedRealtime, a monotonic clock, so later age checks are not
                    // affected by wall-clock changes.
                    result = p_2.t(androidx.media3.session.k_2<Any?>(0, SystemClock.elapsedRealtime(), params, null,
                        x_2.s(items), 3))
                } else {
                    result = p_2.t(androidx.media3.session.k_2.b(-6))
                }
                result
            }
            11 -> impl.o(controller, first as i1_2, second as Bundle)
            else -> if (impl.k()) p_2.t(m1_2(-100))
            else app.util.G_2.R((first as b1_2.e_2<Any?, k0_2>).f(impl, controller, seq) as u_2<Any?>,
                W8.a_2(impl, controller, second as b1_2.c_2, 3))
        }
    }

    override fun h(controller: J_2) {
        if (controller.r()) {
            val newCommands = second as e0.x_2.a_2
            // When both sets equal the stored ones, nothing below runs and no listener is
            // notified.
            val commandsEqual = Objects.equals(controller.v, newCommands)
            val newSessionCommands = first as j1_2
            val sessionCommandsEqual = Objects.equals(controller.u, newSessionCommands)
            if (!commandsEqual || !sessionCommandsEqual) {
                // Stored before anything is rebuilt, so every recomputation below sees the new
                // session commands.
                controller.u = newSessionCommands
                var commandsChanged = false
                if (!commandsEqual) {
                    controller.v = newCommands
                    val previousCommands = controller.x
                    // x is derived from both the new commands and w, so it must be updated before
                    // s and t, which are rebuilt from it below.
                    controller.x = J_2.z(newCommands, controller.w)
                    // Compared on the derived value, so a change in v that leaves x the same fires
                    // no event and does not force s and t to be rebuilt.
                    commandsChanged = !controller.x.equals(previousCommands)
                }
                var customLayoutChanged = false
                var buttonPreferencesChanged = false
                // s and t depend on the session commands and on x, so they are rebuilt when either
                // of those has changed.
                if (!sessionCommandsEqual || commandsChanged) {
                    val previousLayout = controller.s
                    val previousButtons = controller.t
                    controller.s = J_2.R(controller.r, controller.q, newSessionCommands, controller.x, controller.F)
                    controller.t = J_2.Q(controller.s, controller.q, controller.F, newSessionCommands, controller.x)
                    customLayoutChanged = !controller.s.equals(previousLayout)
                    buttonPreferencesChanged = !controller.t.equals(previousButtons)
                }
                if (commandsChanged) {
                    val event = androidx.media3.session.E_2(controller)
                    controller.h.e(13, event)
                }
                if (!sessionCommandsEqual) {
                    val mediaController = controller.H()
                    h0.a_2.g(Looper.myLooper() == mediaController.e.getLooper())
                    mediaController.d.v()
                }
                if (buttonPreferencesChanged) {
                    val mediaController = controller.H()
                    h0.a_2.g(Looper.myLooper() == mediaController.e.getLooper())
                }
                if (customLayoutChanged) {
                    val mediaController = controller.H()
                    h0.a_2.g(Looper.myLooper() == mediaController.e.getLooper())
                    mediaController.d.L()
                }
            }
        }
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        return when (kind) {
            0 -> {
                MelodyLog.logLazy("LongPressVolumeChildFragment", ChangeMessage(3, newValue, preference))
                // A null value throws here, before the preference is changed.
                val value = newValue!!.toString()
                val selectPreference = first as ColorSingleSelectPreference
                // The value is set first so that the value read back a few lines below is the new
                // one.
                selectPreference.setValue(value)
                selectPreference.setAssignment((preference as ColorSingleSelectPreference).getAssignment())
                val context = selectPreference.context
                val currentValue = selectPreference.value
                val fragment = second as LongPressVolumeChildFragment
                val volumeValue = VolumeValueMapper.toValue(context, currentValue, fragment.mProductName)
                // The volume is only sent when a view model exists, but the change is reported in
                // either case.
                if (fragment.mVolumeViewModel != null) {
                    LongPressVolumeViewModel.setLongPressVolume(selectPreference.context, fragment.mAddress,
                        volumeValue, 1, ResultConsumer(0))
                }
                fragment.reportChange(0, selectPreference.value)
                true
            }
            else -> {
                // Any value that is not a Boolean is treated as switching the carousel off.
                val enabled = (newValue as? Boolean) ?: false
                val dto = second as CarouselDressDTO
                MelodyLog.logLazy("CarouselDressListFragment", SwitchMessage(dto, enabled, 7))
                val fragment = first as CarouselDressListFragment
                if (enabled) {
                    val viewModel = fragment.viewModel
                    if (viewModel != null) {
                        val themeIdList: Iterable<String> = dto.themeIdList
                        // An empty theme list skips the check, so such a carousel is applied with
                        // no download.
                        if (themeIdList !is Collection<*> || !themeIdList.isEmpty()) {
                            // Every theme of the carousel must be available before it can be applied
                            for (themeId in themeIdList) {
                                if (!viewModel.hasTheme(themeId)) {
                                    fragment.requestThemeDownload(Nb.k_2.b(dto))
                                    // Returning false rejects the change, so the switch keeps its
                                    // old state until the download is done; only the first missing
                                    // theme triggers the request.
                                    return false
                                }
                            }
                        }
                    }
                    val applyViewModel = fragment.viewModel
                    if (applyViewModel != null) {
                        val carouselId = dto.carouselId
                        // With an empty address the apply is only logged and no request is sent.
                        if (applyViewModel.macAddress.length == 0) {
                            MelodyLog.warn("CarouselDressListViewModel", "applyEquipmentCarousel: macAddress is empty")
                        } else {
                            val future = CarouselDressRepository.getInstance()
                                .applyCarousel(carouselId, applyViewModel.macAddress)
                            val handler = ApplyResultHandler(applyViewModel, carouselId, 5)
                            future.thenApply(FunctionAdapter(1, handler))
                                .exceptionally(ZenModeFunctions(14))
                        }
                    }
                    val reportViewModel = fragment.viewModel
                    // Reported even when the apply was skipped; a missing view model reports null
                    // product id and address.
                    h0.c_2.O(20, reportViewModel?.productId, reportViewModel?.macAddress, dto.themeIdList)
                } else {
                    val viewModel = fragment.viewModel
                    if (viewModel != null) {
                        if (viewModel.macAddress.length == 0) {
                            MelodyLog.warn("CarouselDressListViewModel", "unApplyEquipmentCarousel: macAddress is empty")
                        } else {
                            // Switching off goes through the same apply call with -1 in place of a
                            // carousel id.
                            val future = CarouselDressRepository.getInstance().applyCarousel(-1, viewModel.macAddress)
                            val handler = UnapplyResultHandler(viewModel, 1)
                            // Failures of the request end in the exceptionally handler rather than
                            // reaching the caller.
                            future.thenAccept(ConsumerAdapter(21, handler))
                                .exceptionally(HearingEnhanceFunctions(12))
                        }
                    }
                }
                // The switch change is accepted right away; the request result arrives later
                // through the handlers.
                true
            }
        }
    }

    override fun invoke(listener: e0.x_2.c_2) {
        // second may be null, and it is passed through as is.
        listener.T(second as Int?, first as o_2)
    }

    override fun j() {
        val item = first as MultiDevicesManagerItem
        val adapter = item.mDeviceListAdapter
        // With no device list adapter the click is handled with null in place of the adapter data.
        item.handleDevicePreferenceClick(if (adapter != null) adapter.a.f else null,
            second as MultiConnectStateDTO.Element)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        return when (kind) {
            // Kinds 3 and 13 pass their context in opposite slots, first for 13 and second for 3.
            3 -> SoundItem.handleClick(first as SoundItem, second as Context, preference)
            13 -> VoiceAssistItem.handleClick(first as Context, second as VoiceAssistItem, preference)
            else -> {
                val key = preference.key
                val fragment = first as TutorialGuideFunctionsFragment
                val activity = fragment.activity
                // Without an attached activity or a preference key nothing opens, but the click is
                // still reported as handled.
                if (activity != null && key != null) {
                    val dto = second as EarphoneDTO
                    when (key) {
                        "AI_SUMMARY" -> {
                            Router.getInstance()
                            val route = RouteBuilder.create("/ui/tutorial_guide/ai_summary")
                            route.withExtra("product_id", fragment.mViewModel.productId)
                            route.withExtra("device_mac_info", fragment.mViewModel.macAddress)
                            route.withExtra("device_name", fragment.mViewModel.deviceName)
                            route.withExtra("product_color", fragment.mViewModel.productColor)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.resZipConfig))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "SPATIAL_AUDIO" -> ForkJoinPool.commonPool().execute(FragmentTask(dto, fragment, activity, 24))
                        "SPY_TAP" -> {
                            // The config is looked up by the fragment's own product id and device
                            // name, while the route extras come from the view model.
                            val config = WhitelistRepository.getInstance()
                                .getWhitelistConfig(fragment.mProductId, fragment.mDeviceName)
                            if (config != null) {
                                // The route opens only when a config exists and its function list
                                // supports the feature; otherwise the click does nothing.
                                if (FunctionUtil.supportsSpyTap(config.function)) {
                                    val route = RouteBuilder.create("/spy/tap")
                                    route.withExtra("device_mac_info", fragment.mViewModel.macAddress)
                                    route.withExtra("device_name", fragment.mViewModel.deviceName)
                                    route.withExtra("product_id", fragment.mViewModel.productId)
                                    route.withExtra("product_color", fragment.mViewModel.productColor)
                                    route.start(activity)
                                }
                            }
                        }
                        "SMART_BLUETOOTH" -> {
                            Router.getInstance()
                            val route = RouteBuilder.create("/ui/tutorial_guide/smart_bluetooth")
                            route.withExtra("product_id", fragment.mViewModel.productId)
                            route.withExtra("device_mac_info", fragment.mViewModel.macAddress)
                            route.withExtra("device_name", fragment.mViewModel.deviceName)
                            route.withExtra("product_color", fragment.mViewModel.productColor)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.resZipConfig))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "NOISE_REALTIME" -> {
                            Router.getInstance()
                            val route = RouteBuilder.create("/ui/tutorial_guide/noise")
                            route.withExtra("product_id", fragment.mViewModel.productId)
                            route.withExtra("device_mac_info", fragment.mViewModel.macAddress)
                            route.withExtra("device_name", fragment.mViewModel.deviceName)
                            route.withExtra("product_color", fragment.mViewModel.productColor)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.resZipConfig))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "VOICE_COMMAND" -> {
                            Router.getInstance()
                            // This route sends neither resZipConfig nor route_value.
                            val route = RouteBuilder.create("/ui/voice_assist/voice_command")
                            route.withExtra("product_id", fragment.mViewModel.productId)
                            route.withExtra("device_mac_info", fragment.mViewModel.macAddress)
                            route.withExtra("device_name", fragment.mViewModel.deviceName)
                            route.withExtra("product_color", fragment.mViewModel.productColor)
                            route.start(activity)
                        }
                        "EQUALIZER" -> {
                            Router.getInstance()
                            val route = RouteBuilder.create("/ui/tutorial_guide/equalizer")
                            route.withExtra("product_id", fragment.mViewModel.productId)
                            route.withExtra("device_mac_info", fragment.mViewModel.macAddress)
                            route.withExtra("device_name", fragment.mViewModel.deviceName)
                            route.withExtra("product_color", fragment.mViewModel.productColor)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.resZipConfig))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "MULTI_CONNECT" -> ForkJoinPool.commonPool().execute(DeviceTask(dto, fragment, activity, 16))
                        "ADAPTIVE_HEARING" -> {
                            Router.getInstance()
                            // Unlike most guide routes, this one sends resZipConfig but no
                            // route_value flag.
                            val route = RouteBuilder.create("/ui/tutorial_guide/adaptive_hearing")
                            route.withExtra("product_id", fragment.mViewModel.productId)
                            route.withExtra("device_mac_info", fragment.mViewModel.macAddress)
                            route.withExtra("device_name", fragment.mViewModel.deviceName)
                            route.withExtra("product_color", fragment.mViewModel.productColor)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.resZipConfig))
                            route.start(activity)
                        }
                        "AI_CLEAR_CALL" -> {
                            Router.getInstance()
                            val route = RouteBuilder.create("/ui/tutorial_guide/ai_clear_call")
                            route.withExtra("product_id", fragment.mViewModel.productId)
                            route.withExtra("device_mac_info", fragment.mViewModel.macAddress)
                            route.withExtra("device_name", fragment.mViewModel.deviceName)
                            route.withExtra("product_color", fragment.mViewModel.productColor)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.resZipConfig))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "VOICE_ASSIST" -> {
                            Router.getInstance()
                            val route = RouteBuilder.create("/ui/tutorial_guide/voice_assist")
                            route.withExtra("product_id", fragment.mViewModel.productId)
                            route.withExtra("device_mac_info", fragment.mViewModel.macAddress)
                            route.withExtra("device_name", fragment.mViewModel.deviceName)
                            route.withExtra("product_color", fragment.mViewModel.productColor)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.resZipConfig))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "GAME_LOW_LATENCY" -> {
                            Router.getInstance()
                            // Like ADAPTIVE_HEARING, this route sends no route_value flag.
                            val route = RouteBuilder.create("/ui/tutorial_guide/game_low_latency")
                            route.withExtra("product_id", fragment.mViewModel.productId)
                            route.withExtra("device_mac_info", fragment.mViewModel.macAddress)
                            route.withExtra("device_name", fragment.mViewModel.deviceName)
                            route.withExtra("product_color", fragment.mViewModel.productColor)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.resZipConfig))
                            route.start(activity)
                        }
                        "DROP_DETECTION" -> {
                            Router.getInstance()
                            val route = RouteBuilder.create("/ui/drop_detection")
                            route.withExtra("product_id", fragment.mViewModel.productId)
                            route.withExtra("device_mac_info", fragment.mViewModel.macAddress)
                            route.withExtra("device_name", fragment.mViewModel.deviceName)
                            route.withExtra("product_color", fragment.mViewModel.productColor)
                            route.start(activity)
                        }
                        "AI_TRANSLATION" -> {
                            Router.getInstance()
                            val route = RouteBuilder.create("/ui/tutorial_guide/ai_translation")
                            route.withExtra("product_id", fragment.mViewModel.productId)
                            route.withExtra("device_mac_info", fragment.mViewModel.macAddress)
                            route.withExtra("device_name", fragment.mViewModel.deviceName)
                            route.withExtra("product_color", fragment.mViewModel.productColor)
                            route.withExtra("resZipConfig", JsonUtil.toJson(fragment.resZipConfig))
                            route.intent.putExtra("route_value", true)
                            route.start(activity)
                        }
                        "SPEECH_PERCEPTION" -> {
                            Router.getInstance()
                            val route = RouteBuilder.create("/ui/speech_perception")
                            route.withExtra("product_id", fragment.mViewModel.productId)
                            route.withExtra("device_mac_info", fragment.mViewModel.macAddress)
                            route.withExtra("device_name", fragment.mViewModel.deviceName)
                            route.withExtra("product_color", fragment.mViewModel.productColor)
                            route.start(activity)
                        }
                        else -> {
                        }
                    }
                }
                true
            }
        }
    }

    override fun onClick() {
        // With no picker controller the click is ignored.
        val controller = first as PickerController?
        controller?.onValueClick(second as TextView)
    }
}
