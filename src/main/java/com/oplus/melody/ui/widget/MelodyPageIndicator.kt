package com.oplus.melody.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.coui.appcompat.indicator.COUIPageIndicator

/** The dots under a pager; the marked dot follows the page being scrolled to. */
class MelodyPageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : COUIPageIndicator(context, attrs) {

    inner class PageState {
        var selectedPosition: Int = 0
            set(value) {
                field = value
                setCurrentPosition(value)
            }
    }

    val pageState = PageState()

    /** Past half way to the next page, the next dot is marked. */
    fun onPageScrolled(positionOffset: Float, position: Int) {
        setCurrentPosition(if (positionOffset > 0.5f) position + 1 else position)
    }
}
