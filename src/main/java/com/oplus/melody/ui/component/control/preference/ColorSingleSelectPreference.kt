package com.oplus.melody.ui.component.control.preference

import android.content.Context
import android.util.AttributeSet
import com.coui.appcompat.preference.COUIListPreference
import com.oplus.melody.ui.component.control.EarControlState

/**
 * A single-choice row of the controls page (what a tap or a press does): the chosen entry is its
 * value, and [assignment] is the text shown for it.
 */
open class ColorSingleSelectPreference : COUIListPreference {
    private var mAssignment: String? = null

    /** The earphone control action this row configures. */
    @JvmField
    var mControlAction: EarControlState.ControlAction? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** The text shown for the chosen entry. */
    fun getAssignment(): String? = mAssignment

    fun setAssignment(assignment: String?) {
        if (mAssignment != assignment) {
            mAssignment = assignment
            summary = assignment
        }
    }

    /** Chooses the entry whose value is [value]; an unknown value leaves the choice as it was. */
    fun setSelectedValue(value: CharSequence?) {
        if (value != null && findIndexOfValue(value.toString()) >= 0) {
            setValue(value.toString())
        }
    }

    /** The entry text of the chosen value, null when nothing is chosen. */
    val selectedEntry: CharSequence?
        get() = entry
}
