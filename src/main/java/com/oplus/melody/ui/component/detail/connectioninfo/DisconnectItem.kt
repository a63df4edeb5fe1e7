/*
 * Builds a detail row that asks the earphone repository to disconnect the page's earphone, enabled
 * only while its connection state is 2.
 */
package com.oplus.melody.ui.component.detail.connectioninfo

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import app.dispatch.MultiActionListener
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

/**
 * Detail row that disconnects the earphone of the detail page.
 */
class DisconnectItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.melody_ui_one_space_disconnect)
        onPreferenceClickListener = MultiActionListener(14, viewModel)
        // Null or any state but 2 disables the row, so disconnect cannot be tapped while
        // connecting or disconnected.
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state ->
            isEnabled = state == 2
        }
    }

    companion object {
        @JvmStatic
        fun onItemClick(viewModel: DetailMainViewModel, preference: Preference): Boolean {
            EarphoneRepository2.getInstance().disconnect(viewModel.macAddress)
            // True is returned at once, whatever the disconnect's outcome.
            return true
        }
    }
}
