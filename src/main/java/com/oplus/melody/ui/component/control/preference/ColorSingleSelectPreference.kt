package com.oplus.melody.ui.component.control.preference

import android.content.Context
import android.util.AttributeSet
import com.coui.appcompat.preference.COUIListPreference
import com.oplus.melody.ui.component.control.EarControlState
import device.control.preference.FunctionTitleView

/**
 * A single-choice row of the controls page (what a tap or a press does): the chosen entry is its
 * value, and [assignment] is the text shown for it.
 */
open class ColorSingleSelectPreference : COUIListPreference, FunctionTitleView {
    private var mAssignment: String? = null

    /** The earphone control action this row configures. */
    @JvmField
    var mControlAction: EarControlState.ControlAction? = null

    /** True while no entry of the row is chosen (its icon is then cleared). */
    @JvmField
    var mNoSelection = false

    /** One summary per entry, in the order of the entries; null when there are none. */
    @JvmField
    var mEntrySummaries: Array<CharSequence?>? = null

    /** The text that describes the row's function. */
    @JvmField
    var mDescription: String? = null

    /** Whether the row is shown highlighted; null until it is decided. */
    @JvmField
    var mHighlight: Boolean? = null

    /** True once the row was opened on its own; it happens only once. */
    @JvmField
    var mAutoClicked = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** The text shown for the chosen entry. */
    fun getAssignment(): String? = mAssignment

    /** Shown as the summary, each time: the page's layout first writes the row's title there. */
    fun setAssignment(assignment: String?) {
        mAssignment = assignment
        summary = assignment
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

    override fun getTag(): Any? = key

    public override fun notifyChanged() {
        super.notifyChanged()
    }

    public override fun onClick() {
        super.onClick()
    }
}
