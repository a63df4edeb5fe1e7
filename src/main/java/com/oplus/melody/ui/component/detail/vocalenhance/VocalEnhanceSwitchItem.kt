/*
 * Shows a switch row for the vocal enhancement feature of the detail page's earphone. The
 * constructor subscribes to the earphone's live data and reduces each update to a VocalEnhanceVO.
 * Only changed values are passed on, to an ObserverDispatcher that holds this row, and
 * onEarphoneDataChanged turns such a value into the row's enabled and checked state. A user toggle
 * goes to onSwitchChanged, which sends the feature switch and flips the row back on the main
 * thread when the command fails.
 */
package com.oplus.melody.ui.component.detail.vocalenhance

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import app.devicecard.ObserverDispatcher
import app.vocalenhance.VocalEnhanceVO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import app.async.MelodyThreads
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row with the vocal enhancement switch, feature 9.
 */
class VocalEnhanceSwitchItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {

    init {
        setTitle(R.string.melody_ui_vocal_enhance_title)
        // Not persisted, so the checked state comes only from the earphone's reported status and
        // never from saved preferences.
        isPersistent = false
        setOnPreferenceChangeListener { preference, newValue -> onSwitchChanged(viewModel, preference, newValue) }
        // Repeated equal values are dropped, which relies on VocalEnhanceVO equality.
        viewModel.getEarphoneLiveData(viewModel.macAddress).map { earphone: EarphoneDTO -> VocalEnhanceVO(earphone) }
            .distinctUntilChanged().observe(lifecycleOwner, ObserverDispatcher(20, this))
    }

    /** The row follows the earphone: usable while connected, on while its switch 9 is. */
    fun onEarphoneDataChanged(vo: VocalEnhanceVO?) {
        // A null value leaves the row as it was. Example: connectionState 1 with status 1 gives a
        // disabled but checked row.
        if (vo != null) {
            isEnabled = vo.connectionState == 2
            isChecked = vo.status == 1
        }
    }

    companion object {
        private const val TAG = "VocalEnhanceSwitchItem"
        private const val FEATURE_VOCAL_ENHANCE = 9

        /** Sends the new state; a rejected command puts the switch back. */
        @JvmStatic
        fun onSwitchChanged(viewModel: DetailMainViewModel, preference: Preference, newValue: Any?): Boolean {
            // The change listener passes the switch's requested state, so it is cast straight to
            // Boolean.
            val enabled = newValue as Boolean
            EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_VOCAL_ENHANCE, enabled, viewModel.macAddress)
                .thenAccept { status ->
                    if (status == null || status.setCommandStatus != 0) {
                        LogUtil2.warn(TAG, "setVocalEnhance failed, enabled=$enabled")
                        // Reverting goes through the main executor because the future may complete
                        // on another thread.
                        MelodyThreads.MainThread.mainExecutor.execute { (preference as? TwoStatePreference)?.isChecked = !enabled }
                    }
                }
                .exceptionally { e ->
                    LogUtil2.warn(TAG, "setVocalEnhance error, enabled=$enabled: $e")
                    MelodyThreads.MainThread.mainExecutor.execute { (preference as? TwoStatePreference)?.isChecked = !enabled }
                    null
                }
            // Returning true lets the switch show the new state at once; it is undone later only
            // on a null or nonzero command status, or on a failed future.
            return true
        }
    }
}
