package com.oplus.melody.ui.component.detail.questiontips

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.DetailRoutes

/**
 * Guide row of the detail page ("questionTips"): the care tips for the earphones, which open the
 * clean guide ("/ui/clean_dirty").
 */
class QuestionTipsItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.melody_ui_discovery_clean_headset_tip)
        setOnPreferenceClickListener {
            DetailRoutes.open(context, "/ui/clean_dirty", viewModel)
            true
        }
    }

    companion object {
        /** The row is listed when the product config has the clean guide. */
        @JvmStatic
        fun hasFunction(context: Context?, function: WhitelistConfigDTO.Function?): Boolean {
            if (context == null || function == null) {
                return false
            }
            return BooleanUtils.isTrue(function.cleanGuide, false)
        }
    }
}
