package detail

import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import java.util.function.Supplier

/**
 * Log line of the detail page's bottom spacing: the scroll view and target heights and both top
 * margins.
 */
class LayoutLogSupplier(
    private val scrollView: NestedScrollView,
    private val targetView: View,
    private val targetParams: ViewGroup.MarginLayoutParams?,
    private val viewParams: ViewGroup.MarginLayoutParams?
) : Supplier<String> {
    override fun get(): String =
        "updateBottomSpace scrollHeight=${scrollView.height} targetHeight=${targetView.height}" +
            " targetTopMargin=${targetParams?.topMargin} viewTopMargin=${viewParams?.topMargin}"
}
