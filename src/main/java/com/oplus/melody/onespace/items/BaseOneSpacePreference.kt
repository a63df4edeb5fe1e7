/*
 * Abstract base for the one-space preference rows. Each constructor calls the subclass's
 * initLayout, so layout resources are chosen while the superclass is still being built, before
 * subclass constructor bodies or property initializers run. setCardBackground lets subclasses
 * recolor a card item by calling its non-public refreshCardBg method through reflection.
 */
package com.oplus.melody.onespace.items

import android.content.Context
import android.util.AttributeSet
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout
import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.onespace.OneSpaceVM

abstract class BaseOneSpacePreference : COUIPreference {
    protected val logTag: String = "BaseOneSpacePreference"
    lateinit var mOneSpaceVM: OneSpaceVM

    constructor(context: Context) : super(context) { initLayout() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initLayout() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initLayout() }

    protected abstract fun initLayout()

    /**
     * A null layout does nothing. If the method lookup or the call throws, the error is logged and
     * swallowed, and the card's background stays as it was.
     */
    fun setCardBackground(layout: COUICardListSelectedItemLayout?, color: Int) {
        if (layout != null) {
            try {
                val method = COUICardListSelectedItemLayout::class.java.getDeclaredMethod("refreshCardBg", Int::class.javaPrimitiveType)
                if (method != null) {
                    LogUtil2.d(logTag, "setBackgroundColor")
                    method.isAccessible = true
                    method.invoke(layout, *arrayOf(color))
                }
            } catch (e: Exception) {
                LogUtil2.e(logTag, "setBackgroundColor", e)
            }
        }
    }
}
