package com.oplus.melody.ui.component.detail.popup

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.media3.session.EarphoneFieldFunction
import androidx.preference.Preference
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.control.MultiCallbackAdapter
import app.melody.settings.ActionDispatcher
import app.melody.settings.SwitchCallback
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel

/**
 * More settings row: whether the app shows its pop-up when this earphone reconnects. The choice is
 * the earphone's reconnect pop-up switch, kept per address in its stored settings (0 off).
 */
class ReconnectPopupItem(
    context: Context,
    viewModel: MoreSettingViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {

    init {
        key = "ReconnectPopupItem"
        setTitle(R.string.reconnect_popup_title)
        setSummary(R.string.reconnect_popup_summary)
        isPersistent = false
        onPreferenceChangeListener = MultiCallbackAdapter(this, context, viewModel, 0)
        val earphone = viewModel.getEarphoneLiveData()
        val statusCallback = SwitchCallback(9, this)
        LiveDataHelper.distinctUntilChanged(LiveDataHelper.transformDirect(earphone, EarphoneFieldFunction(18)))
            .observe(lifecycleOwner) { state -> statusCallback.invoke(state) }
        val switchCallback = ActionDispatcher(4, this)
        LiveDataHelper.distinctUntilChanged(LiveDataHelper.transformDirect(earphone, EarphoneFieldFunction(19)))
            .observe(lifecycleOwner) { value -> switchCallback.invoke(value) }
    }

    companion object {
        private const val TAG = "ReconnectPopupItem"

        /** Stores the new state for the earphone's address; a failed store puts the switch back. */
        @JvmStatic
        fun onReconnectPreferenceChange(item: ReconnectPopupItem, context: Context, viewModel: MoreSettingViewModel,
                                        preference: Preference, newValue: Any?): Boolean {
            val checked = newValue as Boolean
            EarphoneRepository2.getInstance().setReconnectPopupSwitch(if (checked) 1 else 0, viewModel.address)
                .whenCompleteAsync({ status, error ->
                    if (error != null || status == null || status.setCommandStatus != 0) {
                        LogUtil2.warn(TAG, "setReconnectPopupSwitch failed, checked=$checked")
                        item.isChecked = !checked
                    }
                }, MelodyThreads.MainThread.mainExecutor)
            return true
        }

        /** The row is usable only while the earphone is connected (state 2). */
        @JvmStatic
        fun onStatusChanged(item: ReconnectPopupItem, state: Int?) {
            item.isEnabled = state == 2
        }

        /** The switch shows the earphone's stored choice (0 off). */
        @JvmStatic
        fun onReconnectStatusChanged(item: ReconnectPopupItem, value: Int) {
            item.isChecked = value != 0
        }
    }
}
