/*
 * Sizes the guide's view pager to its pages while swiping. It measures the current page and, if
 * given, the next page at their own widths, blends their heights by the scroll offset, and returns
 * the pager.
 */
package app.guide

import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import android.view.View
import android.view.ViewGroup
import app.func.ZeroArgFunction

public class ViewPagerHeightCalculator(
    public val fragment: ControlGuideFragment,
    public val currentPageView: View,
    public val nextPageView: View?,
    public val positionOffset: Float
) : ZeroArgFunction {
    public override operator fun invoke(): Any {
        val vp: View = fragment.mViewPager
        currentPageView.measure(View.MeasureSpec.makeMeasureSpec(currentPageView.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0))
        var pageHeight: Int = currentPageView.getMeasuredHeight()
        val layoutParams: ViewGroup.LayoutParams = vp.getLayoutParams()
        if (nextPageView != null) {
            nextPageView.measure(View.MeasureSpec.makeMeasureSpec(nextPageView.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0))
            // Linear blend truncated toward zero: heights 400 and 600 with offset 0.25 give 400 +
            // 50 = 450, and 400 and 300 with offset 0.5 give 350.
            pageHeight += ((nextPageView.getMeasuredHeight() - pageHeight) * positionOffset).toInt()
        }
        // Only a new height lays the pager out again: its layout calls this again, and would without end.
        if (layoutParams.height != pageHeight) {
            layoutParams.height = pageHeight
            vp.setLayoutParams(layoutParams)
            vp.invalidate()
        }
        return vp
    }
}
