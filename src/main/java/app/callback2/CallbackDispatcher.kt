package app.callback2

import action.ConnectStateTask
import app.action.MultiCaseFunction
import app.action.StringModifier
import app.guide.ActionRunner
import app.ai.helpers.OperatorUtils
import app.async.MelodyThreads
import app.bluetooth2.DispatchFunction
import app.bluetooth7.GoldHearingRouter
import androidx.collection.ArrayMap
import app.headset.shoot.HeadsetShootFragment
import app.logging.LogHelper
import app.noise.init.SupportUtils
import app.text.ClickableText
import app.tips.TipsActionListener
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.preference.Preference
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.control.preference.MelodyTipsPreference
import com.oplus.melody.ui.component.detail.diagnostic.DiagnosticItem
import com.oplus.melody.ui.component.detail.meetingassist.MeetingAssistItem
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem
import com.oplus.melody.ui.component.detail.taplevelsetting.TapLevelSettingItem
import com.oplus.melody.ui.widget.MelodyRecommendedPreference
import guide.GuideFragment
import alverix.AlveRixFragment
import alverix.AlveRixStatusCallback
import alverix.MutexCheckFunction
import java.util.concurrent.CompletableFuture

/**
 * One object serves many listener roles. Where a method has several branches, kind picks one, and
 * owner and extra are cast to that branch's types. A kind that does not match owner and extra
 * fails with ClassCastException when the callback runs, not when the object is built.
 */
class CallbackDispatcher : Preference.OnPreferenceClickListener,
    MelodyRecommendedPreference.OnCheckedChangeListener,
    GoldHearingRouter.Callback,
    Preference.OnPreferenceChangeListener,
    java.util.function.Function<Any?, Any?>,
    ClickableText.OnClickListener,
    TipsActionListener
        {

    val kind: Int
    val owner: Any
    val extra: Any

    constructor(kind: Int, owner: Any, extra: Any) {
        this.kind = kind
        this.owner = owner
        this.extra = extra
    }

    // Takes the context first and the item second. It fixes kind to 12, which onPreferenceClick
    // handles in its else branch as a DiagnosticItem.
    constructor(extra: Context, owner: DiagnosticItem) {
        this.kind = 12
        this.extra = extra
        this.owner = owner
    }


    override fun apply(selection: Any?): Any? {
        val allowedPackages = selection as WhitelistContentDO
        val packageName = owner as String
        val channelId = extra as String
        return BooleanUtils.matches(allowedPackages.whiteList, packageName, channelId)
    }

    override fun onCheckedChanged(checked: Boolean) {
        // Kind 2 is the spatial audio switch. Every other kind treats owner as a
        // HeadsetShootFragment and extra as the dual-camera flag.
        when (kind) {
            2 -> {
                val fragment = owner as SpatialAudioItem
                val type = extra as Int
                SpatialAudioItem.handleSwitchChange(fragment, type, checked)
            }
            else -> {
                val fragment = owner as HeadsetShootFragment
                val isDualCameraAvailable = extra as Boolean
                // The record-mode switches are synced only when dual camera is available and the
                // fragment reports that the category visibility update succeeded.
                if (!isDualCameraAvailable || !fragment.updateRecordModeCategoryVisibility(isDualCameraAvailable, checked)) return
                val mode = fragment.recordMode.ordinal
                // Ordinals 0 and 1 check HD mode and ordinal 2 checks immersive mode, so the two
                // switches always end in opposite states. Any other ordinal leaves both unchanged.
                when (mode) {
                    0, 1 -> {
                        val checkState = true
                        fragment.hdModePreference.setChecked(checkState)
                        fragment.immersiveModePreference.setChecked(!checkState)
                    }
                    2 -> {
                        val checkState = false
                        fragment.hdModePreference.setChecked(checkState)
                        fragment.immersiveModePreference.setChecked(!checkState)
                    }
                }
            }
        }
    }


    override fun onActionClick() {
        val preference = owner as MelodyTipsPreference
        val context = extra as Context
        // Any exception from routing is logged and swallowed, so a failed tutorial launch never
        // escapes the click handler.
        try {
            SupportUtils.getInstance()
            val builder = RouteBuilder.create("/ui/wearing_video_tutorial")
            builder.putExtra("device_mac_info", preference.macAddress)
            builder.putExtra("device_name", preference.deviceName)
            builder.putExtra("product_id", preference.productId)
            builder.putExtra("product_color", preference.productColor)
            builder.start(context)
        } catch (e: Exception) {
            LogUtil2.i("MelodyTipsPreference", "start wearing video tutorial activity", e)
        }
    }


    override fun onPreferenceChange(
        preference: Preference,
        newValue: Any?
    ): Boolean {
        val enabled = newValue as Boolean
        val fragment = owner as AlveRixFragment
        // A command left over from an earlier change is cancelled before a new chain replaces it.
        fragment.pendingSetCommand?.cancel(true)
        val deviceMac = extra as String
        // Enabling checks device activation off the main thread, then continues on the main
        // executor. Disabling skips the check with TRUE, so the mutex check and status callback
        // still run.
        val isSupportDeviceActivated = if (enabled) {
            CompletableFuture.supplyAsync(StringModifier(19, deviceMac))
                .thenComposeAsync(
                    DispatchFunction(
                        10,
                        ActionRunner(3, deviceMac, fragment)
                    ) as java.util.function.Function<com.oplus.melody.model.repository.earphone.EarphoneDTO?, java.util.concurrent.CompletionStage<Boolean>>,
                    MelodyThreads.MainThread.mainExecutor
                )
        } else {
            CompletableFuture.completedFuture<Boolean>(java.lang.Boolean.TRUE)
        }
        val mutexCheckFunction = MutexCheckFunction(fragment, deviceMac, enabled)
        // Stored so the next change can cancel it. The status callback runs on the main thread
        // whether the chain succeeds or fails.
        fragment.pendingSetCommand =
            isSupportDeviceActivated.thenCompose(MultiCaseFunction(9, mutexCheckFunction) as java.util.function.Function<Boolean, java.util.concurrent.CompletionStage<com.oplus.melody.model.repository.earphone.EarphoneAddressStatus>>)
                .whenCompleteAsync(
                    ConnectStateTask(
                        17,
                        AlveRixStatusCallback(fragment, deviceMac, enabled)
                    ),
                    MelodyThreads.MainThread.mainExecutor
                )
        // Returns true at once, so the preference takes the new value before the async chain
        // finishes.
        return true
    }


    override fun onPreferenceClick(preference: Preference): Boolean {
        // Kind 0 is meeting assist, kind 5 is tap level with a MoreSettingViewModel owner, and all
        // other kinds, including 12, are diagnostics.
        when (kind) {
            0 -> {
                val item = owner as MeetingAssistItem
                val context = extra as Context
                return MeetingAssistItem.onItemClick(item, context, preference)
            }
            5 -> {
                val item = owner as MoreSettingViewModel
                val context = extra as Context
                return TapLevelSettingItem.onItemClick(item, context, preference)
            }
            else -> {
                val context = extra as Context
                val support = owner as DiagnosticItem
                return DiagnosticItem.onItemClick(context, support, preference)
            }
        }
    }


    override fun onClick() {
        val position = owner as GuideFragment.PageViewHolder
        // Rapid repeat taps and taps while the device is disconnected are ignored, because the
        // extras below are read from the device.
        if (OperatorUtils.isRepeatedOperation(0)) {
            LogUtil2.warn("GuideFragment", "onSpanClick click too frequently, return")
            return
        }
        if (!position.device.isConnected()) {
            LogUtil2.warn("GuideFragment", "onSpanClick disconnected, return")
            return
        } else {
            val linkUrl = extra as String
            val spanUrl = Uri.parse(linkUrl)
            val context = position.itemView.context
            // These device extras are attached to every route opened from the span.
            val defaults = ArrayMap<String, String>()
            defaults.put("device_name", position.device.deviceName)
            defaults.put("device_mac_info", position.device.address)
            defaults.put("product_id", position.device.productId)
            defaults.put("product_color", position.device.productColor.toString())
            // Only hosts equal to this package or com.oplus.melody are routed inside the app. The
            // URI path names the route and the full URI is set as data, while other links are
            // logged only.
            if (TextUtils.equals(context.packageName, spanUrl.host) || "com.oplus.melody" == spanUrl.host) {
                SupportUtils.getInstance()
                val builder = RouteBuilder.create(spanUrl.path)
                for ((key, value) in defaults) {
                    builder.putExtra(key, value)
                }
                builder.data = spanUrl
                builder.start(context)
            } else {
                LogHelper.logConcat("Unable to start ", linkUrl, "GuideFragment")
            }
            return
        }
    }
}
