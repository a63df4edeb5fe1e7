package com.oplus.melody.ui.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.coui.appcompat.preference.COUIRecommendedPreference

/**
 * A card of recommended entries (title, summary and the screen each opens), optionally with a
 * switch whose changes go to [onCheckedChangeListener].
 */
open class MelodyRecommendedPreference : COUIRecommendedPreference {

    /** One entry of the card; a disabled entry is shown but does not open anything. */
    class RecommendedItem(
        var title: CharSequence? = null,
        var summary: CharSequence? = null,
        var intent: Intent? = null
    ) {
        var enabled = true
    }

    /** Listens to the entries of the card. */
    interface ItemListener

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(checked: Boolean)
    }

    /** The entries shown; setting them redraws the card. */
    var items: List<RecommendedItem>? = null
        set(value) {
            field = value
            notifyChanged()
        }

    var itemListener: ItemListener? = null

    var onCheckedChangeListener: OnCheckedChangeListener? = null

    /** The card's switch; a change is passed to [onCheckedChangeListener]. */
    var isChecked = false
        set(value) {
            if (field != value) {
                field = value
                onCheckedChangeListener?.onCheckedChanged(value)
                notifyChanged()
            }
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
