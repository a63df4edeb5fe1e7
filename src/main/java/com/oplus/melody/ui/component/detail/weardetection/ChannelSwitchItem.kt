package com.oplus.melody.ui.component.detail.weardetection

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.async.MelodyThreads
import app.bluetooth7.GoldHearingRouter
import app.melody.dispatch.MelodyActionHandler
import app.settings.ChannelSwitchVO
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel
import java.util.concurrent.ForkJoinPool

/**
 * More settings row: swaps the left and right audio channels. The switch is a phone-side setting
 * kept with the device in melody_equipment; it can be changed while the earphone is connected.
 */
class ChannelSwitchItem(
    context: Context,
    viewModel: MoreSettingViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {

    /** The state the user asked for, until the router answers. */
    var pendingChecked: Boolean = false

    init {
        key = "ChannelSwitchItem"
        setTitle(R.string.melody_ui_channel_switch_title)
        isPersistent = false
        setOnPreferenceChangeListener { _, newValue ->
            pendingChecked = newValue as Boolean
            // The router tells whether the change may go ahead; its answer reaches
            // onSwitchChanged through MelodyActionHandler, which sets the switch.
            GoldHearingRouter.InstanceHolder.INSTANCE.execute(viewModel.address, "channelSwitch",
                MelodyActionHandler(6, viewModel.address, this))
            false
        }
        viewModel.getChannelSwitch().observe(lifecycleOwner) { vo ->
            LogUtil2.debug(TAG, describeChannel(vo))
            isEnabled = vo.connectionState == 2
            isChecked = vo.isChannelSwitchOn
        }
    }

    companion object {
        private const val TAG = "ChannelSwitchItem"

        /**
         * The router's answer for a change of the switch at [address]: [checked] true lets it go
         * ahead, and the asked-for state is shown and stored; otherwise the switch stays as it is.
         */
        @JvmStatic
        fun onSwitchChanged(address: String, item: ChannelSwitchItem, checked: Boolean) {
            val wanted = item.pendingChecked
            LogUtil2.debug(TAG, stateLogMessage(wanted))
            if (!checked) {
                return
            }
            val repository = EarphoneRepository2.getInstance() as? EarphoneRepository
            val dao = repository?.encryptDao
            if (dao == null) {
                LogUtil2.warn(TAG, "onSwitchChanged, no database, address=" + LogUtil2.maskAddress(address))
                return
            }
            item.isChecked = wanted
            val value = if (wanted) 1 else 0
            ForkJoinPool.commonPool().execute {
                dao.update(value, address)
                MelodyThreads.MainThread.mainExecutor.execute { repository.refreshSetting(address) }
            }
        }

        @JvmStatic
        fun stateLogMessage(enabled: Boolean): String = "setChannelSwitch enabled=$enabled"

        @JvmStatic
        fun describeChannel(vo: ChannelSwitchVO): String =
            "onChannelSwitchChanged address=" + LogUtil2.maskAddress(vo.address) +
                ", on=" + vo.isChannelSwitchOn + ", wearDetection=" + vo.wearDetectionStatus +
                ", connectionState=" + vo.connectionState
    }
}
