/*
 * Implements many unrelated listener and callback interfaces in one class: each interface method
 * switches on kind to pick a handler, casts target to the type that handler expects, and hands the
 * work to that target. Both values are fixed at construction, and the class keeps no other state,
 * so a kind paired with the wrong target fails at the cast with a ClassCastException. Control runs
 * from the framework callback into the target's own fields and methods, and from there to
 * repository calls or navigation. The two preference handlers keep their pending future on the
 * target fragment and cancel it before storing a new one.
 */
package com.oplus.melody.model.repository.earphone

import app.guide.DatabaseActionFunction
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.coloros.maplib.map.OppoMap
import com.coloros.maplib.map.OppoMarkerOptions
import com.coloros.maplib.model.OppoLatLng
import com.coloros.maplib.search.OppoCoordinateConverter
import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.customer.feedback.sdk.FeedbackHelper
import com.customer.feedback.sdk.util.H5Callback
import com.oplus.melody.app.statement.StatementActivity
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.onespace.OneSpaceDetailActivity
import com.oplus.melody.onespace.OneSpaceListFragment
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.dress.PersonalDressActivity
import com.oplus.melody.ui.component.detail.dress.PersonalDressFunctionFragment
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem
import com.oplus.melody.ui.component.detail.highaudio.HighAudioItem
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment
import app.devicecard4.SwitchConsumer
import app.firmware.upgrade.ActivityResultLogSupplier
import androidx.media3.container.ReorderingSeiMessageQueue
import androidx.media3.extractor.CeaUtil
import app.finddevice.FindDeviceFragment
import guide.GuideFragment
import carousel.dress.ui.ResultMapper
import app.dispatch.InvokeTransformer
import app.dispatch.ThrowableHandler
import app.ai.helpers.ActionLogMessage
import app.ai.helpers.MelodyPreferences2
import app.ai.helpers.OperatorUtils
import kotlin.reflect.KProperty1
import app.map.MapFragment
import app.dress.create.CameraResultLogSupplier
import mapper.MelodyMapper
import mapping.ValueMapper
import app.devicecard3.CustomEqLogMessage
import app.earphone.props.HeadMotionFragment
import router.Router
import app.callbacks2.NoiseReductionUtils
import playback.PlaybackState
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.AudioAttributes
import androidx.media3.common.PlaybackException
import screen.ScreenStateHolder
import androidx.media3.common.util.ParsableByteArray
import app.util.SharedUtils
import app.text.ClickableText
import zenmode.scene.ZenModeMainFragment

/**
 * Shared implementation of many listener types; [kind] selects which handler runs
 * and [target] holds the object the handler works on.
 */
class SwitchCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : ValueMapper,
    ClickableText.OnClickListener,
    Preference.OnPreferenceChangeListener,
    ActivityResultCallback<ActivityResult>,
    ReorderingSeiMessageQueue.SeiConsumer,
    H5Callback,
    ListenerSet.Event<Any>,
    Runnable,
    COUIBottomSheetDialog.OnBackInvokedLocalListener,
    Preference.OnPreferenceClickListener,
    OppoMap.OnMapLoadedListener {

    // Mapper callbacks always dispatch as kind 16.
    constructor(source: MelodyMapper.Source?, target: Any?, time: Long) : this(16, target)

    /**
     * Result depends on kind: kind 0 starts a box cover action, kind 5 yields a Boolean, and every
     * other kind reads an Int? property of an EarphoneDTO through the KProperty1 held in target.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any?): Any? {
        return when (this.kind) {
            // A null DTO passes a null MAC address to the repository rather than failing here.
            0 -> {
                val dto = value as BoxCoverActionDTO?
                val repository = this.target as EarphoneRepository
                repository.handleBoxCoverAction(dto?.macAddress)
            }

            1 -> {
                val dto = value as EarphoneDTO?
                (this.target as KProperty1<EarphoneDTO?, *>).get(dto) as Int?
            }

            // True for every screen action except USER_PRESENT, for example SCREEN_OFF gives true;
            // a null action throws at the non-null assertion.
            5 -> {
                val action = value as ScreenStateHolder.Action?
                action!! != ScreenStateHolder.Action.USER_PRESENT
            }

            // Kinds 1, 23 and any unlisted kind run identical property reads, so only the target
            // property decides the value.
            23 -> {
                val dto = value as EarphoneDTO?
                (this.target as KProperty1<EarphoneDTO?, *>).get(dto) as Int?
            }

            else -> {
                val dto = value as EarphoneDTO?
                (this.target as KProperty1<EarphoneDTO?, *>).get(dto) as Int?
            }
        }
    }

    /**
     * Kind is ignored; target and the three arguments go to the helper unchanged.
     */
    override fun callback(code: Int, message: String?, data: String?) {
        FeedbackHelper.Companion.a(this.target as H5Callback?, code, message, data)
    }

    override fun onActivityResult(value: ActivityResult) {
        val result = value as ActivityResult?
        when (this.kind) {
            // The non-null assertion runs before any check, so a null result throws here; -1 is
            // Activity.RESULT_OK, and any other code is only logged.
            6 -> {
                LogUtil.logLazy("CustomDressActivity", ActivityResultLogSupplier(result!!, 1))
                if (result.resultCode == -1) {
                    val data: Intent? = result.data
                    // Each missing piece (intent, URI, resolver or MIME type) silently drops the
                    // pick, so handlePickedMedia only ever gets a URI together with its resolved
                    // type.
                    if (data != null) {
                        val uri: Uri? = data.data
                        if (uri != null) {
                            val dressActivity = this.target as CustomDressActivity
                            val contentResolver: ContentResolver? = dressActivity.contentResolver
                            if (contentResolver != null) {
                                val type = contentResolver.getType(uri)
                                if (type != null) {
                                    dressActivity.handlePickedMedia(uri, type)
                                }
                            }
                        }
                    }
                }
                return
            }

            else -> {
                val fragment: Fragment = this.target as GuideFragment
                LogUtil.logLazy("GuideFragment", CameraResultLogSupplier(result, 1))
                // The host activity is finished only when the result is missing or its code is not
                // 1 and the statement is not yet accepted; a null result with the statement
                // already accepted falls through to the accepted log.
                if ((result == null || result.resultCode != 1) && !MelodyPreferences2.isStatementAccepted()) {
                    if (fragment.activity == null) {
                        return
                    }
                    fragment.activity?.finish()
                    return
                }
                LogUtil.debug("GuideFragment", "onActivityResult accepted!")
                return
            }
        }
    }

    /**
     * Kind is ignored; the SEI buffer and its timestamp are decoded into the outputs of the
     * PlaybackState held in target.
     */
    override fun consume(time: Long, buffer: ParsableByteArray) {
        CeaUtil.consume(time, buffer, (this.target as PlaybackState).outputs)
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (this.kind) {
            21 -> {
                // Non-numeric values throw NumberFormatException here; every other path returns
                // true, so the preference keeps the new value even when no request is sent.
                val parseInt = newValue.toString().toInt()
                val fragment = this.target as OneSpaceListFragment
                val noiseReductionMode: WhitelistConfigDTO.NoiseReductionMode? = fragment.noiseReductionMode
                if (noiseReductionMode == null) {
                    return true
                }
                val childrenMode = noiseReductionMode.childrenMode
                if (childrenMode == null) {
                    return true
                }
                // -1 means the chosen value has no matching entry in childrenMode, so only a log
                // line is written and the device is not asked to change.
                val protocolIndex = NoiseReductionUtils.findProtocolIndex(parseInt, childrenMode)
                if (protocolIndex == -1) {
                    LogUtil.logLazy("OneSpaceListFragment", ActionLogMessage(parseInt, 11))
                } else {
                    // Cancelling the earlier future before storing the new one leaves the fragment
                    // tracking only the latest noise reduction request.
                    fragment.noiseReductionFuture?.cancel(true)
                    // Throws IllegalStateException when the fragment has no view model, before any
                    // request is made.
                    checkNotNull(fragment.viewModel)
                    val macAddress = fragment.deviceMacAddress
                    val future = EarphoneRepository2.getInstance().setCurrentNoiseReduction(protocolIndex, macAddress)
                    fragment.noiseReductionFuture = future
                    // Success is handled by a SwitchConsumer wrapping the fragment and the parsed
                    // value; failure is passed to a ResultMapper holding the fragment.
                    future.thenAccept(SwitchConsumer(11, DatabaseActionFunction(fragment, parseInt, 4)))
                        ?.exceptionally(ResultMapper(15, fragment) as java.util.function.Function<Throwable, Void?>)
                }
                return true
            }

            22 -> {
                // A repeated operation returns false, which rejects the change so the switch keeps
                // its previous state.
                if (OperatorUtils.isRepeatedOperation(0)) {
                    return false
                }
                // The cast throws if the preference delivers anything other than a Boolean.
                val enabled = newValue as Boolean
                val fragment = this.target as HeadMotionFragment
                val address = fragment.macAddress
                // Without an address or a loaded earphone the change is accepted but no request
                // reaches the device.
                if (address.isNullOrEmpty()) {
                    LogUtil.warn("HeadMotionFragment", "handleHeadMotionSwitchChanged address is null or empty")
                    return true
                } else if (fragment.earphone == null) {
                    return true
                } else {
                    // Same cancel-then-store order as kind 21, so headMotionFuture always refers
                    // to the newest request.
                    fragment.headMotionFuture?.cancel(true)
                    val future = EarphoneRepository2.getInstance().setHeadMotionEnable(59, enabled, address)
                    fragment.headMotionFuture = future
                    future.thenAccept(SwitchConsumer(14, InvokeTransformer(fragment, enabled, 2)))
                        ?.exceptionally(ThrowableHandler(fragment, enabled, 2) as java.util.function.Function<Throwable, Void?>)
                }
                return true
            }

            else -> {
                // The helper's Boolean decides whether the preference stores the new value.
                return HearingOptimizeItem.onPreferenceChanged(this.target as HearingOptimizeItem?, preference, newValue)
            }
        }
    }

    /**
     * Dispatched once per registered listener; target carries the event payload.
     */
    override fun invoke(listener: Any) {
        when (this.kind) {
            12 -> (listener as Player.Listener).onAudioAttributesChanged(this.target as AudioAttributes)
            // The playback state is read from the player when each listener is invoked, not when
            // this object is built.
            13 -> (listener as Player.Listener).onPlaybackStateChanged((this.target as Player).playbackState)
            14 -> (listener as Player.Listener).onPlayerError(this.target as PlaybackException)
            else -> listener as MelodyMapper
        }
    }

    override fun run() {
        when (this.kind) {
            // Kind 2 refreshes the fragment directly, while kind 3 reaches it through the owner of
            // a scene callback.
            2 -> (this.target as ZenModeSceneFragment).refreshScenes()
            3 -> (this.target as ZenModeSceneFragment.SceneCallback).owner.refreshScenes()
            else -> HighAudioItem.handleEvent(this.target as HighAudioItem?)
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (this.kind) {
            4 -> {
                val personalDressFunctionFragment = this.target as PersonalDressFunctionFragment
                // A fragment with hasCarouselDress set opens "/ui/carousel_dress"; otherwise it
                // opens "/ui/carousel_dress_edit".
                val route = if (personalDressFunctionFragment.hasCarouselDress) "/ui/carousel_dress" else "/ui/carousel_dress_edit"
                (personalDressFunctionFragment.requireActivity() as PersonalDressActivity).openPage(route)
                return true
            }

            else -> {
                val fragment = this.target as FindDeviceFragment
                Router.getInstance()
                // Navigation to the guide happens before the click is tracked, so tracking runs
                // only if navigation did not throw.
                RouteBuilder.create("/ui/find_device/guide").navigate(fragment.requireActivity())
                val productId = fragment.productId
                val macAddress = fragment.macAddress
                // The device name is looked up again from the repository by MAC address rather
                // than read from the fragment.
                val deviceName = EarphoneUtils.getDeviceName(EarphoneRepository2.getInstance().getEarphoneByAddress(fragment.macAddress))
                SharedUtils.trackFunClick(56, productId, macAddress, deviceName, "")
                return true
            }
        }
    }

    override fun onBackInvokedLocal() {
        val oneSpaceDetailActivity = this.target as OneSpaceDetailActivity
        LogUtil.logLazy("OneSpaceDetailActivity", CustomEqLogMessage(19, oneSpaceDetailActivity))
        // The panel is dismissed only while the activity is not finishing.
        if (!oneSpaceDetailActivity.isFinishing) {
            oneSpaceDetailActivity.panelDialog.dismiss()
        }
    }

    override fun onClick() {
        when (this.kind) {
            7 -> {
                val zenModeMainFragment = this.target as ZenModeMainFragment
                Router.getInstance()
                val builder = RouteBuilder.create("/ui/ear_control")
                builder.addExtra("device_mac_info", zenModeMainFragment.macAddress)
                builder.addExtra("device_name", zenModeMainFragment.earphone.deviceName)
                builder.addExtra("product_id", zenModeMainFragment.earphone.productId)
                builder.addExtra("product_color", zenModeMainFragment.earphone.productColor)
                // The highlight extra is passed as the string "18", not as an Int.
                builder.addExtra("control_high_light", 18.toString())
                builder.navigate(zenModeMainFragment.activity)
            }

            else -> {
                val activity = this.target as StatementActivity
                // Any exception thrown while starting the statement page is logged and swallowed,
                // so a missing target activity does not crash the caller.
                try {
                    val intent = Intent("com.coloros.bootreg.activity.statementpage")
                    intent.putExtra("statement_intent_flag", 2)
                    IntentUtil.startActivity(activity, intent)
                } catch (e: Exception) {
                    LogUtil.error("StatementActivity", "entryStatementPage", e)
                }
            }
        }
    }

    /**
     * The marker is placed only after the map reports it has loaded.
     */
    override fun onMapLoaded() {
        val mapFragment = this.target as MapFragment
        LogUtil.debug("MapFragment", "initView onMapLoaded")
        // The fragment's coordinates are declared as GPS and converted to the map's coordinate
        // system before the marker is positioned.
        val converter = OppoCoordinateConverter()
        converter.from(OppoCoordinateConverter.CoordType.GPS)
        converter.coord(OppoLatLng(mapFragment.latitude, mapFragment.longitude))
        val latLng = converter.convert()
        val options = OppoMarkerOptions().position(latLng).icon(2131232002)
        mapFragment.map.addMarker(options)
    }
}
