package app.layout

import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * Posted on the detail page's scroll view once it is laid out. Kind 4 lets the content list fill
 * at least the visible height of the scroll view and puts the page back at its top.
 */
class ScrollLayoutTask(
    private val root: View,
    private val content: View,
    private val scrollView: NestedScrollView,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            4 -> {
                // Skipped when the fragment's view has already been detached.
                if (!root.isAttachedToWindow) {
                    return
                }
                val visibleHeight = scrollView.height - scrollView.paddingTop - scrollView.paddingBottom
                if (visibleHeight > 0 && content.minimumHeight != visibleHeight) {
                    content.minimumHeight = visibleHeight
                }
                scrollView.scrollTo(0, 0)
            }
            else -> scrollView.requestLayout()
        }
    }
}
