package guide

import android.view.View
import com.coui.appcompat.panel.COUIPanelFragment
import com.oplus.melody.R
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment

/**
 * The bottom-sheet panel page of the control guide: hosts [guideFragment] (or, when the panel is
 * recreated, a new ControlGuideFragment with the panel's arguments) in the panel's content area.
 */
class ControlGuidePanelFragment : COUIPanelFragment() {

    var guideFragment: ControlGuideFragment? = null

    override fun initView(view: View) {
        super.initView(view)
        contentView.id = R.id.control_guide_panel_content
        if (childFragmentManager.findFragmentByTag(TAG) == null) {
            val fragment = guideFragment ?: ControlGuideFragment().also { it.arguments = arguments }
            childFragmentManager.beginTransaction()
                .replace(R.id.control_guide_panel_content, fragment, TAG)
                .commit()
        }
    }

    companion object {
        const val TAG = "ControlGuidePanelFragment"

        /** A panel hosting [fragment]; it shares the fragment's arguments. */
        @JvmStatic
        fun of(fragment: ControlGuideFragment?): ControlGuidePanelFragment =
            ControlGuidePanelFragment().also {
                it.guideFragment = fragment
                it.arguments = fragment?.arguments
            }
    }
}
