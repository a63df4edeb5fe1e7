package scene

import android.view.View
import androidx.lifecycle.Observer
import guide.GuideFragment

/**
 * Shows a screen's content or its error layout as its scene state changes. Kind 3 is the guide
 * screen: state 3 (the guide could not be loaded) shows the error layout in place of the pages;
 * any other state shows the pages.
 */
class EmptyStateObserver(val kind: Int, val target: Any) : Observer<Int?> {

    override fun onChanged(value: Int?) {
        val fragment = target as GuideFragment
        if (!fragment.isAdded) {
            return
        }
        val failed = value == 3
        fragment.errorLayout.visibility = if (failed) View.VISIBLE else View.GONE
        fragment.viewPager.visibility = if (failed) View.GONE else View.VISIBLE
    }
}
