package app.guide

import android.view.View
import com.oplus.melody.R

/**
 * Reacts to the guide of ControlGuideFragment2 (kind 0): without a pair device guide there is
 * nothing to show and the finish page opens; with one, its card is filled and the next button
 * shows.
 */
class GuideViewFunction(val kind: Int, val fragment: ControlGuideFragment2, val view: View) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        val guide = obj as GuideInfo?
        ActionRunner(0, fragment, view).invoke(guide)
        if (guide?.pairDeviceGuide == null) {
            return
        }
        view.findViewById<View>(R.id.next_btn_stub)?.visibility = View.VISIBLE
    }
}
