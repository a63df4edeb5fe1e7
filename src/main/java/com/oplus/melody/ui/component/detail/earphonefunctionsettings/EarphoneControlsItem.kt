package com.oplus.melody.ui.component.detail.earphonefunctionsettings

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.DetailRoutes

/**
 * Earphone row of the detail page that opens the earbud controls screen (what taps and presses
 * do); usable while the earphone is connected.
 */
class EarphoneControlsItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.melody_ui_earphone_controls_title)
        setOnPreferenceClickListener {
            DetailRoutes.open(context, "/ui/ear_control", viewModel)
            true
        }
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state ->
            isEnabled = state == 2
        }
    }
}
