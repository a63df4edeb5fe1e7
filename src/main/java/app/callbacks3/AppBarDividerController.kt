/*
 * Links an app bar divider's opacity and width to the vertical scroll of a NestedScrollView.
 * attachDivider reads the dimensions, captures the divider's laid-out width as its minimum, and
 * hooks a scroll listener plus a width-change listener, both of which recompute through
 * updateDividerAlpha. Until attachDivider has stored a divider, updateDividerAlpha only logs and
 * returns.
 */
package app.callbacks3

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import app.dispatch3.MultiListener
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import kotlin.math.abs

class AppBarDividerController(mStretchScrollView: NestedScrollView) {
    val scrollView: NestedScrollView = mStretchScrollView
    private var dividerLine: View? = null
    private var transitionRange: Int = 0
    private var startScrollOffset: Int = 0
    private var scrollRange: Int = 0
    private var progressRatio = 0.0f
    private var dividerMaxWidth = 0
    private var dividerMinWidth = 0
    private var dividerLayoutParams: ViewGroup.LayoutParams? = null

    fun attachDivider(dividerView: View) {
        // The divider is left unanimated when running as the headset app
        if ("com.heytap.headset" == AppContext.context.packageName) {
            return
        }
        this.dividerLine = dividerView
        this.dividerLayoutParams = dividerView.layoutParams
        val resources: Resources = AppContext.context.resources
        transitionRange = resources.getDimensionPixelSize(R.dimen.melody_ui_card_space_min)
        scrollRange = resources.getDimensionPixelOffset(R.dimen.melody_ui_hearing_test_main_card_alpha_scroll)
        dividerMaxWidth = resources.getDimensionPixelOffset(R.dimen.melody_common_line_width) * 2
        resources.getDimensionPixelOffset(R.dimen.melody_ui_appbarlayout_divider_min_width)
        // The fade ends at a scrollY of 182. With transitionRange 24, the fade runs from 158 to
        // 182.
        startScrollOffset = 182 - this.transitionRange
        // Posting defers the read until after layout, so width is the measured one. Until this
        // runs, dividerMinWidth stays 0.
        dividerLine!!.post {
            dividerMinWidth = dividerLine!!.width
            updateDividerAlpha(scrollView.scrollY)
        }
        scrollView.setOnScrollChangeListener(MultiListener(2, this))
        if (scrollView.childCount > 0) {
            scrollView.getChildAt(0).addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (right - left != oldRight - oldLeft) {
                    scrollView.getChildAt(0).post { updateDividerAlpha(scrollView.scrollY) }
                }
            }
        }
    }

    fun updateDividerAlpha(scrollY: Int) {
        if (dividerLine == null) {
            LogUtil2.debug(
                "DetailMainFragment",
                "updateAppBarDividerLine mDividerLine is null"
            )
            return
        }
        // Alpha ramps linearly between startScrollOffset and 182. With start 158 and range 24, a
        // scrollY of 170 gives 12 / 24 = 0.5.
        if (scrollY <= startScrollOffset) {
            dividerLine!!.setAlpha(0.0f)
        } else {
            if (scrollY < startScrollOffset + transitionRange) {
                dividerLine!!.setAlpha(
                    (scrollY - this.startScrollOffset).toFloat() / transitionRange.toFloat()
                )
            } else {
                dividerLine!!.setAlpha(1.0f)
            }
        }

        // The offset past 182 is clamped to [0, scrollRange]. With scrollRange 100, a scrollY of
        // 232 gives 50, so progressRatio is 0.5.
        var defaultScrollOffset: Int = 0
        if (scrollY < 182) {
            defaultScrollOffset = 0
        } else if (scrollY < 182 + scrollRange) {
            defaultScrollOffset = scrollY - 182
        } else {
            defaultScrollOffset = scrollRange
        }
        progressRatio = abs(defaultScrollOffset).toFloat() / scrollRange

        // Width grows from dividerMinWidth by up to dividerMaxWidth, which is twice the common
        // line width. A ratio of 0.5 adds one line width.
        dividerLayoutParams!!.width = (dividerMinWidth.toFloat() + progressRatio.toFloat() * dividerMaxWidth.toFloat()).toInt()
        dividerLine!!.setLayoutParams(dividerLayoutParams)
    }
}
