package com.oplus.melody.ui.component.detail.rlmmorefunction

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.rlm.RlmLinkLauncher
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Earphone row of the products whose further functions live in the brand's link app (the whitelist's
 * rlmMoreFunction flag, which also hides the firmware version row): it opens that app for the earphone, or
 * the app market when it isn't installed (RlmLinkLauncher).
 */
class RlmMoreFunctionItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.melody_ui_rlm_more_function_title)
        setOnPreferenceClickListener {
            RlmLinkLauncher.startRlmLink(context, viewModel.macAddress)
            true
        }
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state ->
            isEnabled = state == 2
        }
    }
}
