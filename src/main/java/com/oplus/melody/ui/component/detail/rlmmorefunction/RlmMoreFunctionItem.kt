package com.oplus.melody.ui.component.detail.rlmmorefunction

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.DetailRoutes

/**
 * Earphone row for products whose further settings live on one page (the whitelist's
 * rlmMoreFunction flag): it opens the more settings screen.
 */
class RlmMoreFunctionItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.one_space_more_settings)
        setOnPreferenceClickListener {
            DetailRoutes.open(context, "/ui/more_setting", viewModel)
            true
        }
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state ->
            isEnabled = state == 2
        }
    }
}
