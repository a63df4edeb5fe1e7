/*
 * Binds one switch row to the earphone's feature 49. The row's enabled and checked state follow a
 * SyreNiaState built from the earphone live data. A user toggle sends setFeatureSwitch for the
 * page's address, and the switch moves at once. A rejected or failed command puts the switch back
 * on the main thread. The helpers live in the companion object and take the item as their first
 * argument.
 */
package com.oplus.melody.ui.component.detail.adaptiveear

import android.content.Context
import androidx.lifecycle.map
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.async.MelodyThreads
import app.detail.DetailItemCallback
import app.dispatch.InvokeTransformer
import app.syrenia.SyreNiaState
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row with the adaptive ear (SyreNia) switch, feature 49.
 */
class AdaptiveEarItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel

    init {
        setTitle(R.string.melody_ui_adaptive_ear_title)
        // The switch value is not stored in shared preferences; its state comes only from the
        // earphone.
        isPersistent = false
        // onSwitchChange always returns true, so the switch shows the new value before the
        // earphone answers.
        setOnPreferenceChangeListener { preference, newValue -> onSwitchChange(this, preference, newValue) }
        // A new SyreNiaState is built on each earphone update; the observer stops with the
        // lifecycle owner.
        viewModel.getEarphoneLiveData(viewModel.macAddress).map { earphone: EarphoneDTO -> SyreNiaState(earphone) }
            .observe(lifecycleOwner) { state -> onSyreNiaChanged(this, state) }
    }

    companion object {
        private const val TAG = "AdaptiveEarItem"
        private const val FEATURE_SYRENIA = 49

        @JvmStatic
        fun onSwitchChange(item: AdaptiveEarItem, preference: Preference, newValue: Any?): Boolean {
            val enabled = newValue as Boolean
            // A returned status goes to InvokeTransformer with the requested value. An exception
            // instead resets the switch to the opposite value on the main thread and is logged.
            EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_SYRENIA, enabled, item.mViewModel.macAddress)
                .thenApply { status -> InvokeTransformer(item, enabled, 1).invoke(status) }
                .exceptionally { error ->
                    MelodyThreads.MainThread.mainExecutor.execute { updateSwitchState(item, !enabled) }
                    onRequestFailed(error)
                }
            return true
        }

        /** A rejected command puts the switch back, on the main thread. */
        @JvmStatic
        fun onSetModeResult(item: AdaptiveEarItem, enabled: Boolean, status: EarphoneAddressStatus?): Any {
            // A null status or any non-zero setCommandStatus counts as rejected. For example,
            // enabled=true with status 3 sets the switch back to unchecked.
            if (status == null || status.setCommandStatus != 0) {
                LogUtil2.warn(TAG, "setSyreNia failed, enabled=$enabled")
                MelodyThreads.MainThread.mainExecutor.execute { updateSwitchState(item, !enabled) }
            }
            return Unit
        }

        @JvmStatic
        fun onRequestFailed(error: Throwable?): Any? {
            LogUtil2.error(TAG, "setSyreNia", error)
            // This null becomes the future's value after a failure.
            return null
        }

        @JvmStatic
        internal fun onSyreNiaChanged(item: AdaptiveEarItem, state: SyreNiaState?): Any {
            // A null state leaves the row as it was last shown.
            if (state == null) {
                return Unit
            }
            LogUtil2.debug(TAG, describeState(state))
            // With connectionState 2 and status 0, the row is enabled but unchecked.
            item.isEnabled = state.connectionState == 2
            item.isChecked = state.status == 1
            return Unit
        }

        @JvmStatic
        fun updateSwitchState(item: AdaptiveEarItem, enabled: Boolean) {
            // Setting isChecked directly does not call the change listener, so no command is sent
            // again.
            item.isChecked = enabled
        }

        @JvmStatic
        fun handleValueChanged(callback: DetailItemCallback, value: Any?) {
            callback.onValueChanged(value)
        }

        @JvmStatic
        internal fun describeState(state: SyreNiaState): String =
            "onSyreNiaChanged address=" + LogUtil2.maskAddress(state.address) + ", status=" + state.status + ", connectionState=" + state.connectionState
    }
}
