/*
 * Shows a switch preference that mirrors and sets one earphone's adaptive volume state. Earphone
 * data for the view model's address is wrapped in TalbeRix, filtered for changes, and then used to
 * enable and check the switch. When the user toggles it, the switch keeps its new state while a
 * boolean command is sent and its returned future is watched. A nonzero status or a failure flips
 * the switch back on the main thread, and success records a click event. Only the latest command
 * future is kept, and each new toggle cancels the one before it.
 */
package com.oplus.melody.ui.component.detail.adaptivevolume

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.async.LiveDataHelper
import app.async.MelodyThreads
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import app.earphone2.EarphoneActionFunction
import app.earphone2.TalbeRix
import app.feature.FeatureType
import app.util.SharedUtils
import java.util.concurrent.CompletableFuture

class AdaptiveVolumeItem(
    context: Context,
    private val viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {

    /**
     * Holds the pending command for the latest toggle so a later toggle can cancel it. It is null
     * before any toggle or when the repository returns no future.
     */
    private var setCommandFuture: CompletableFuture<EarphoneAddressStatus>? = null

    init {
        setTitle(R.string.melody_ui_adaptive_volume_title)
        setSummary(R.string.melody_ui_adaptive_volume_desc)
        onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue: Any ->
            onSwitchChanged(this, preference, newValue)
        }
        // Repeated equal TalbeRix values are dropped, so the switch updates only when the wrapped
        // state changes. A null earphone maps to null, which onStateChanged ignores.
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(
                EarphoneRepository2.getInstance().getEarphoneLiveData(viewModel.macAddress)
            ) { earphone -> earphone?.let { TalbeRix(it) } }
        ).observe(lifecycleOwner) { adaptiveVolume: TalbeRix? ->
            onStateChanged(this, adaptiveVolume)
        }
    }

    private fun onEarphoneChanged(adaptiveVolume: TalbeRix) {
        LogUtil2.debugLazy("AdaptiveVolumeItem") { describeState(adaptiveVolume) }
        // The switch is enabled only when connectionState is exactly 2 and checked only when
        // status is exactly 1. Any other value disables or unchecks it.
        isEnabled = adaptiveVolume.connectionState == 2
        isChecked = adaptiveVolume.status == 1
    }

    companion object {
        const val ITEM_NAME = "AdaptiveVolumeItem"
        private const val TAG = "AdaptiveVolumeItem"

        @JvmStatic
        fun onSwitchChanged(item: AdaptiveVolumeItem, preference: Preference, newValue: Any?): Boolean {
            val booleanValue = newValue as Boolean
            // After cancel, the exceptionally handler of the old request sees isCancelled and
            // skips its revert, so a stale request cannot undo a newer toggle.
            item.setCommandFuture?.cancel(true)
            // Command 48 switches adaptive volume on or off
            @Suppress("UNCHECKED_CAST")
            item.setCommandFuture = (EarphoneRepository2.getInstance().setBooleanCommand(
                48,
                booleanValue,
                item.viewModel.macAddress
            ) as CompletableFuture<EarphoneAddressStatus>?)?.also { future ->
                future.thenAccept { result: EarphoneAddressStatus -> handleSetResult(item, booleanValue, result) }
                    .exceptionally { error ->
                        onRequestFailed(error)
                        // For example, if the switch is turned on and the command throws,
                        // revertChecked(item, true) is posted and the switch ends up unchecked.
                        if (!future.isCancelled) MelodyThreads.MainThread.mainHandler.post { revertChecked(item, booleanValue) }
                        null
                    }
            }
            // Accepting at once shows the new state right away; it is reverted when the device
            // returns a nonzero status or the command fails.
            return true
        }

        @JvmStatic
        fun handleSetResult(item: AdaptiveVolumeItem, booleanValue: Boolean, result: EarphoneAddressStatus): Any {
            if (result.setCommandStatus != 0) {
                LogUtil2.debug(TAG, "setAdaptiveVolumeStatus failed")
                // Revert the switch when the command was rejected. The future may complete off
                // the main thread, so the UI change is posted. Setting isChecked directly does not
                // call the change listener, so no new command is sent.
                MelodyThreads.MainThread.mainHandler.post { revertChecked(item, booleanValue) }
            } else {
                LogUtil2.debug(TAG, "setAdaptiveVolumeStatus succeed")
                // On success, the click is tracked with the requested value as "1" for on or "0"
                // for off. The device name is looked up from the view model's current earphone
                // data for this address.
                val productId = item.viewModel.productId
                val macAddress = item.viewModel.macAddress
                val deviceName = EarphoneUtils.getDeviceName(item.viewModel.getEarphone(macAddress))
                val featureType = FeatureType.NOISE_REDUCE
                SharedUtils.trackFunClick(
                    58,
                    productId,
                    macAddress,
                    deviceName,
                    (if (booleanValue) 1 else 0).toString()
                )
            }
            return Unit
        }

        @JvmStatic
        fun invokeCallback(callback: EarphoneActionFunction, result: Any?): Any? = callback.invoke(result)

        /** The switch goes back to the opposite of the rejected request. */
        @JvmStatic
        fun revertChecked(item: AdaptiveVolumeItem, requested: Boolean) {
            item.isChecked = !requested
        }

        @JvmStatic
        fun onRequestFailed(error: Throwable?): Any? {
            // This only logs. Returning null completes the derived future normally, so nothing
            // further is thrown.
            LogUtil2.i(TAG, "setAdaptiveVolumeStatus, error: ", error)
            return null
        }

        @JvmStatic
        fun onStateChanged(item: AdaptiveVolumeItem, adaptiveVolume: TalbeRix?): Any {
            if (adaptiveVolume != null) {
                item.onEarphoneChanged(adaptiveVolume)
            }
            return Unit
        }

        @JvmStatic
        fun describeState(adaptiveVolume: TalbeRix): String = "onEarphoneChanged, adaptiveVolume = $adaptiveVolume"
    }
}
