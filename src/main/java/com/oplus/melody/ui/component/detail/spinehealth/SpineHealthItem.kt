/*
 * Shows the spine health entry on a jump row. A click starts SpineHealthActivity with the device's
 * address, name, product id and route origin as extras. The row's enabled state follows the view
 * model's connection state stream. In the companion, the dialog callback sends the live monitor
 * switch (feature 34) only on the positive button, and the dialog is dismissed on every button.
 */
package com.oplus.melody.ui.component.detail.spinehealth

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row that opens the neck (spine) health screen; usable while the earphone is connected.
 */
class SpineHealthItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    init {
        setTitle(R.string.melody_ui_spine_health_title)
        setOnPreferenceClickListener {
            val intent = Intent(context, SpineHealthActivity::class.java)
            intent.putExtra("device_mac_info", viewModel.macAddress)
            intent.putExtra("device_name", viewModel.deviceName)
            intent.putExtra("product_id", viewModel.productId)
            intent.putExtra("route_from", "DetailMainFragment")
            // The activity is started through IntentUtil, and the listener reports the click as
            // handled in every case.
            IntentUtil.startActivitySafely(context, intent)
            true
        }
        // Each change in connection state checks usability again, so the row greys out as soon as
        // the earphone drops.
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state ->
            onConnectionStateChanged(this, state)
        }
    }

    companion object {
        private const val TAG = "SpineHealthItem"
        private const val FEATURE_SPINE_LIVE_MONITOR = 34

        /** The row is usable only while the device's connection state is 2. */
        @JvmStatic
        fun onConnectionStateChanged(item: SpineHealthItem, state: Int?) {
            // A null state is not equal to 2, so it disables the row.
            item.isEnabled = state == 2
        }

        /** Confirming turns live posture monitoring on or off as asked. */
        @JvmStatic
        fun onDialogClick(item: SpineHealthItem, enable: Boolean, dialog: DialogInterface, which: Int) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                LogUtil2.debug(TAG, "setSpineLiveMonitor enable=$enable")
                // The value sent is the one the dialog was built with. The earphone's current
                // state is not read again here.
                EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_SPINE_LIVE_MONITOR, enable, item.mViewModel.macAddress)
            }
            // Dismissal runs for every button, so cancelling also closes the dialog.
            dialog.dismiss()
        }

        @JvmStatic
        fun onStatusDialogClick(dialog: DialogInterface, which: Int) {
            LogUtil2.debug(TAG, "onStatusDialogClick which=$which")
            // This only logs which button was pressed. Nothing is sent to the earphone.
            dialog.dismiss()
        }
    }
}
