/*
 * Routes several preference and lookup callbacks through one class, with the interface method that
 * gets called deciding how `owner` and `extra` are cast. `apply` checks a whitelist.
 * `onPreferenceChange` builds an async chain for an `AlveRixFragment` and keeps it in the
 * fragment's `pendingSetCommand`. `onPreferenceClick` uses `kind` to pick which item handler
 * receives the click. Each path casts the stored fields to the types it expects, so a dispatcher
 * built for one path throws `ClassCastException` if used on another.
 */
package app.callback2

import action.ConnectStateTask
import app.action.MultiCaseFunction
import app.action.StringModifier
import app.guide.ActionRunner
import app.async.MelodyThreads
import app.bluetooth2.DispatchFunction
import android.content.Context
import androidx.preference.Preference
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.ui.component.detail.diagnostic.DiagnosticItem
import com.oplus.melody.ui.component.detail.meetingassist.MeetingAssistItem
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel
import com.oplus.melody.ui.component.detail.taplevelsetting.TapLevelSettingItem
import alverix.AlveRixFragment
import alverix.AlveRixStatusCallback
import alverix.MutexCheckFunction
import java.util.concurrent.CompletableFuture

class CallbackDispatcher : Preference.OnPreferenceClickListener,
    Preference.OnPreferenceChangeListener,
    java.util.function.Function<Any?, Any?>
        {

    /**
     * Only `onPreferenceClick` reads `kind`: 0 and 5 have their own branches and any other value
     * takes the diagnostic branch.
     */
    val kind: Int
    val owner: Any
    val extra: Any

    constructor(kind: Int, owner: Any, extra: Any) {
        this.kind = kind
        this.owner = owner
        this.extra = extra
    }

    /**
     * Kind 12 matches neither 0 nor 5, so clicks from this constructor reach the diagnostic `else`
     * branch.
     */
    constructor(extra: Context, owner: DiagnosticItem) {
        this.kind = 12
        this.extra = extra
        this.owner = owner
    }


    /**
     * Needs `owner` and `extra` to be Strings and `selection` to be a non-null
     * `WhitelistContentDO`, or the casts throw.
     */
    override fun apply(selection: Any?): Any? {
        val allowedPackages = selection as WhitelistContentDO
        val packageName = owner as String
        val channelId = extra as String
        return BooleanUtils.findConfig(allowedPackages.whiteList, packageName, channelId)
    }

    override fun onPreferenceChange(
        preference: Preference,
        newValue: Any?
    ): Boolean {
        val enabled = newValue as Boolean
        val fragment = owner as AlveRixFragment
        // Cancels the future left by the previous change before a new chain replaces it in
        // `pendingSetCommand`.
        fragment.pendingSetCommand?.cancel(true)
        val deviceMac = extra as String
        // Enabling runs the lookup off the caller thread and composes the next step on the main
        // executor; disabling skips the lookup.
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
            // An already completed TRUE lets a disable go straight to the mutex step without
            // waiting.
            CompletableFuture.completedFuture<Boolean>(java.lang.Boolean.TRUE)
        }
        val mutexCheckFunction = MutexCheckFunction(fragment, deviceMac, enabled)
        // The chain is stored so the next toggle can cancel it, and the status callback runs on
        // the main executor with the same `enabled` flag.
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
                // Reached for kind 12 and every value other than 0 and 5.
                val context = extra as Context
                val support = owner as DiagnosticItem
                return DiagnosticItem.onItemClick(context, support, preference)
            }
        }
    }
}
