package com.oplus.melody.ui.component.detail.reconnectpopup

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.MelodyPreferenceUtils
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel

/**
 * More settings row: whether the app shows its pop-up when this earphone reconnects. The choice is
 * kept per device address in the app preferences; it is on until the user turns it off.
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
        val preferences = MelodyPreferenceUtils.getPreferences(context)
        val prefKey = KEY_PREFIX + viewModel.address
        isChecked = preferences.getBoolean(prefKey, true)
        setOnPreferenceChangeListener { _, newValue ->
            val enabled = newValue as Boolean
            preferences.edit().putBoolean(prefKey, enabled).apply()
            LogUtil2.debug(TAG, "reconnectPopupSwitch $enabled " + LogUtil2.maskAddress(viewModel.address))
            true
        }
        viewModel.getEarphoneLiveData().observe(lifecycleOwner) { earphone ->
            isEnabled = earphone.connectionState == 2
        }
    }

    companion object {
        private const val TAG = "ReconnectPopupItem"
        private const val KEY_PREFIX = "reconnect_popup_"
    }
}
