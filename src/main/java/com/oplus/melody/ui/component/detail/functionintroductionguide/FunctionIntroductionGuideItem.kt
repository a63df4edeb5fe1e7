package com.oplus.melody.ui.component.detail.functionintroductionguide

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.control.MultiCallbackAdapter
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.DetailRoutes

/** About row of the detail page that opens the tutorial of the earphone's functions. */
class FunctionIntroductionGuideItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.melody_ui_function_introduction_guide_title)
        onPreferenceClickListener = MultiCallbackAdapter(this, viewModel, context, 0)
    }

    companion object {
        /** Opens the functions tutorial for the device of the detail page. */
        @JvmStatic
        fun onItemClick(item: FunctionIntroductionGuideItem, viewModel: DetailMainViewModel, context: Context, preference: Preference): Boolean {
            DetailRoutes.open(context, "/ui/tutorial_guide/functions", viewModel)
            return true
        }
    }
}
