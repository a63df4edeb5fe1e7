package com.oplus.melody.ui.component.control.preference

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.control.BottomSheetNoCancelFragment
import app.multiselect.ItemVisibilityHolder
import app.multiselect.MultiSelectDialogFragment
import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.ui.component.control.EarControlState
import com.oplus.melody.ui.component.control.dialog.MultiSelectVO
import device.control.preference.FunctionTitleView

/**
 * A control row that chooses several functions at once (the noise modes a press cycles through).
 * [mMultiSelectVO] describes the choice; a click shows it as a dialog ([mShowType] 0) or as a
 * bottom sheet panel. The summary shows the chosen entries.
 */
open class CustomMultiSelectPreference(context: Context) : COUIPreference(context), FunctionTitleView {
    @JvmField
    var mMultiSelectVO = MultiSelectVO()

    /** The dialog showing the choice, while one exists. */
    @JvmField
    var mMultiSelectDialog: MultiSelectDialogFragment? = null

    @JvmField
    var mPanelFragment: ItemVisibilityHolder? = null

    @JvmField
    var mBottomSheet: BottomSheetNoCancelFragment? = null

    /** 0 shows a dialog, anything else a bottom sheet panel. */
    @JvmField
    var mShowType = 0

    /** The manager the dialog or sheet is shown with: the one of the activity the row lives in. */
    @JvmField
    var mFragmentManager: FragmentManager? = findActivity(context)?.supportFragmentManager

    /** The control action whose button the row belongs to. */
    @JvmField
    var mButtonAction: EarControlState.ControlAction? = null

    @JvmField
    var mControlAction: EarControlState.ControlAction? = null

    /** The long press types the product supports, as a bit set; 0 for none. */
    @JvmField
    var mLongPressType = 0

    /** True once the row was opened on its own; it happens only once. */
    @JvmField
    var mAutoClicked = false

    /** The text shown for the chosen entries. */
    fun setAssignmentValue(value: String?) {
        setAssignment(value)
    }

    /** The chosen entries; the dialog starts from them. */
    fun setSelectedValues(values: List<String>?) {
        mMultiSelectVO.chooseValueList = values?.let { ArrayList(it) }
    }

    /** Chooses the one entry [value]. */
    fun setSelectedValue(value: String?) {
        setSelectedValues(value?.let { listOf(it) })
    }

    override fun getTag(): Any? = key

    companion object {
        /** The texts of [entries], in order; null entries are left out. */
        @JvmStatic
        fun convertEntries(entries: Array<CharSequence?>?): List<String> =
            entries?.mapNotNull { it?.toString() } ?: emptyList()

        private fun findActivity(context: Context?): FragmentActivity? {
            var current = context
            while (current is ContextWrapper) {
                if (current is FragmentActivity) {
                    return current
                }
                current = current.baseContext
            }
            return null
        }
    }
}
