/*
 * Turns vertical scroll into a 0-to-1 progress on the fragment, ramping across the last toolbar
 * height of scroll before maxScroll.
 */
package app.dress

import android.view.View
import androidx.appcompat.app.AppCompatActivity

class ToolbarScrollListener(private val fragment: PersonalDressFragment) : View.OnScrollChangeListener {
    override fun onScrollChange(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Toolbar height is taken lazily from the action bar while it is not yet positive.
        if (fragment.toolbarHeight <= 0) {
            (fragment.activity as? AppCompatActivity)?.supportActionBar?.let {
                fragment.toolbarHeight = it.height
            }
        }
        val maxScroll = fragment.maxScroll
        val toolbarHeight = fragment.toolbarHeight
        val rampStart = maxScroll - toolbarHeight
        if (scrollY >= rampStart && scrollY <= maxScroll) {
            // Example: maxScroll 300 and toolbar height 100 give rampStart 200, so scrollY 250
            // yields 0.5.
            fragment.updateProgress((scrollY - rampStart).toFloat() / toolbarHeight)
        } else if (scrollY < rampStart) {
            fragment.updateProgress(0.0f)
        } else if (scrollY > maxScroll) {
            fragment.updateProgress(1.0f)
        }
    }
}
