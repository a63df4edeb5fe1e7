/*
 * Adds a jump row to the device detail screen that opens the "/spy/tap" route for the device shown
 * there.
 */
package com.oplus.melody.spy

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.DetailRoutes

/** Detail row "SpyTapItem": opens the quick tap screen ("/spy/tap") for the device. */
class SpyTapItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.melody_spy_tap_title)
        setSummary(R.string.melody_spy_tap_summary)
        // Returning true marks the click as handled, so no further click handling runs for the
        // row.
        setOnPreferenceClickListener {
            DetailRoutes.open(context, "/spy/tap", viewModel)
            true
        }
    }
}
