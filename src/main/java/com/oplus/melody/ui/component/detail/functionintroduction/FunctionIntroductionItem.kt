/*
 * Builds a detail row that opens the /ui/guide screen for the page's device when tapped. Nothing
 * observes the connection, so the row stays usable whether or not the earphone is connected.
 */
package com.oplus.melody.ui.component.detail.functionintroduction

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.DetailRoutes

/** About row of the detail page that opens the earphone's function guide. */
class FunctionIntroductionItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.melody_ui_function_introduction_title)
        setOnPreferenceClickListener {
            DetailRoutes.open(context, "/ui/guide", viewModel)
            // Returning true marks the click as handled.
            true
        }
    }
}
