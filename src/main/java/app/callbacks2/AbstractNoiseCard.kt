/*
 * Provides the shared base for the noise reduction cards on the detail page. Subclasses build a
 * vertical LinearLayoutCompat container through initView, fill it, return it from createView, and
 * then push NoiseReductionState updates through setData and bindData. The divider colour, height
 * and margin are resolved once, when the card is constructed, and are reused by addDivider and
 * initView. The container stays null until initView runs, so addDivider has no visible effect
 * before that, and the base createView returns whatever container exists, possibly null.
 */
package app.callbacks2

import com.oplus.melody.R
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import app.async.FeatureOptions
import app.detail.DetailPageLifecycle
import app.theme3.ThemeAttrUtil
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.ui.component.detail.DetailMainViewModel

abstract class AbstractNoiseCard(
    val context: Context,
    val viewModel: DetailMainViewModel,
    val noiseMode: WhitelistConfigDTO.NoiseReductionMode?
) : DetailPageLifecycle {

    var presenter: NoiseReductionChildModeManager? = null
    var noiseType: Int? = null
    var noiseData: NoiseReductionState? = null
    var container: LinearLayoutCompat? = null
    val dividerColor: Int = ThemeAttrUtil.getThemeColor(context, R.attr.couiColorDivider, 0)
    val dividerHeight: Int = context.resources.getDimensionPixelOffset(R.dimen.melody_ui_common_divider_height)
    val dividerMargin: Int = context.resources.getDimensionPixelOffset(R.dimen.melody_ui_common_item_divider_margin)

    abstract fun bindData(noiseReductionVO: NoiseReductionState)

    abstract fun setData(noiseReductionVO: NoiseReductionState?)

    fun addDivider() {
        val divider = View(context)
        // The height is clamped to at least one pixel, so a resolved height of 0 still gives a 1px
        // line, while a height of 3 stays 3.
        val lp = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (1 < dividerHeight) dividerHeight else 1
        )
        divider.layoutParams = lp
        (divider.layoutParams as LinearLayoutCompat.LayoutParams).leftMargin = dividerMargin
        (divider.layoutParams as LinearLayoutCompat.LayoutParams).rightMargin = dividerMargin
        divider.setBackgroundColor(dividerColor)
        // If initView has not yet created the container, the divider is discarded.
        container?.addView(divider)
    }

    open fun initView() {
        container = LinearLayoutCompat(context)
        container?.orientation = LinearLayoutCompat.VERTICAL
        container?.layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val divider = View(context)
        val lp = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (1 < dividerHeight) dividerHeight else 1
        )
        divider.layoutParams = lp
        (divider.layoutParams as LinearLayoutCompat.LayoutParams).leftMargin = dividerMargin
        (divider.layoutParams as LinearLayoutCompat.LayoutParams).rightMargin = dividerMargin
        divider.setBackgroundColor(dividerColor)

        // The leading divider is added only when isSpatializerSupported() returns false; otherwise
        // the container starts without a top divider.
        if (!FeatureOptions.isSpatializerSupported()) {
            container?.addView(divider)
        }
    }

    /**
     * The base version ignores its arguments and returns the current container, which is null
     * until initView has run.
     */
    open fun createView(
        parentView: View,
        noiseType: Int?,
        noiseData: NoiseReductionState?
    ): LinearLayoutCompat? = container

    override fun onDestroy() {}
}
