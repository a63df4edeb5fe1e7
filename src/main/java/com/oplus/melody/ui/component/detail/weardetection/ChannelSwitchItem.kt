/*
 * A switch row on the more settings page that swaps the left and right audio channels. Each
 * emission of the view model's earphone LiveData redraws its enabled and checked state from a
 * ChannelSwitchVO. A user toggle is passed to a MelodyActionHandler for the view model's address.
 * onSwitchChanged sends the value through EarphoneRepository2 and reacts to the reply on the main
 * thread.
 */
package com.oplus.melody.ui.component.detail.weardetection

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.async.MelodyThreads
import app.melody.dispatch.MelodyActionHandler
import app.settings.ChannelSwitchVO
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel

/**
 * More settings row: swaps the left and right audio channels. It follows the wear state, so it is
 * usable only while the earphone is connected and wear detection is on.
 */
class ChannelSwitchItem(
    context: Context,
    viewModel: MoreSettingViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {

    init {
        key = "ChannelSwitchItem"
        setTitle(R.string.channel_switch_title)
        setSummary(R.string.channel_switch_summary)
        // Nothing is written to shared preferences, so the earphone's LiveData stays the only
        // source of the checked state.
        isPersistent = false
        setOnPreferenceChangeListener { _, newValue ->
            MelodyActionHandler(6, viewModel.address, this).onResult(newValue as Boolean)
            // Returning true lets the switch show the new value at once, before the earphone
            // answers.
            true
        }
        viewModel.getEarphoneLiveData().observe(lifecycleOwner) { earphone ->
            val vo = ChannelSwitchVO(earphone)
            LogUtil2.debug(TAG, describeChannel(vo))
            // Both conditions must hold. For example, state 2 with wear status 0 leaves the row
            // disabled.
            isEnabled = vo.connectionState == 2 && vo.wearDetectionStatus == 1
            // Each emission overrides whatever the user last tapped.
            isChecked = vo.isChannelSwitchOn
        }
    }

    companion object {
        private const val TAG = "ChannelSwitchItem"

        /** Stores the new state for the earphone's address; a failed store puts the switch back. */
        @JvmStatic
        fun onSwitchChanged(address: String, item: ChannelSwitchItem, checked: Boolean) {
            // checked is sent as 1 or 0. The completion runs on the main executor because it
            // changes the preference.
            EarphoneRepository2.getInstance().setChannelSwitch(if (checked) 1 else 0, address)
                .whenCompleteAsync({ status, error ->
                    if (error != null || status == null || status.setCommandStatus != 0) {
                        // An exception, a missing status or a non-zero setCommandStatus all count
                        // as failure. The address is masked before logging.
                        LogUtil2.warn(TAG, "setChannelSwitch failed, checked=$checked, address=" + LogUtil2.maskAddress(address))
                        // Setting !checked restores the state from before the tap. For example, a
                        // failed turn-on unchecks the row again.
                        item.isChecked = !checked
                    } else {
                        LogUtil2.debug(TAG, stateLogMessage(checked))
                    }
                }, MelodyThreads.MainThread.mainExecutor)
        }

        @JvmStatic
        fun stateLogMessage(enabled: Boolean): String = "setChannelSwitch succeed, checked=$enabled"

        @JvmStatic
        fun describeChannel(vo: ChannelSwitchVO): String =
            "onChannelSwitchChanged on=${vo.isChannelSwitchOn} wear=${vo.wearDetectionStatus} state=${vo.connectionState}"
    }
}
