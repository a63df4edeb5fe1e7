package com.oplus.melody.ui.widget.devicecontrol

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.mode.ModeItem
import com.oplus.melody.R
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem

/**
 * A row of the earphone's modes (noise reduction...), each shown with its icon and name. One
 * mode is selected at a time (its name in the selected color); a single-press mode is switched
 * on and off by itself.
 */
class DeviceControlWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Told when a mode is tapped and when a tap changed its selection. */
    interface OnActionListener {
        fun onModeClick(modeItem: ModeItem?)

        fun onModeChanged(modeItem: ModeItem, isSelected: Boolean)
    }

    /** The listener of a detail screen's noise row; [outer] is the item that owns the row. */
    abstract class ModeActionListener(@JvmField val outer: NoiseReductionItem) : OnActionListener

    private var actionListener: OnActionListener? = null
    private val modeItems = ArrayList<ModeItem>()
    private var controlEnabled = true

    init {
        sInitFlag = 1
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setOnActionListener(listener: OnActionListener?) {
        actionListener = listener
    }

    fun setViewMinHeight(minHeight: Int) {
        minimumHeight = minHeight
    }

    fun setItems(items: List<ModeItem>) {
        val copy = items.toList()
        modeItems.clear()
        modeItems.addAll(copy)
        modeItems.sortBy { it.order ?: Int.MAX_VALUE }
        rebuild()
    }

    /** The modes shown, in their order; a caller may change their flags and submit them again. */
    val modeList: List<ModeItem>
        get() = modeItems

    /** Shows [items] again, e.g. after their selected or enabled flags changed. */
    fun updateModeList(items: List<ModeItem>) {
        setItems(items)
    }

    /** A disabled widget shows its modes but takes no taps (the earphone is not connected). */
    fun setEnable(enable: Boolean) {
        controlEnabled = enable
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = enable && modeItems[i].isEnabled
        }
    }

    private fun rebuild() {
        removeAllViews()
        for (item in modeItems) {
            val view = TextView(context)
            view.gravity = Gravity.CENTER
            view.text = item.name
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, item.icon, null, null)
            showSelected(view, item.isSelected)
            view.isEnabled = controlEnabled && item.isEnabled
            view.setOnClickListener { onItemClick(item) }
            addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun onItemClick(item: ModeItem) {
        actionListener?.onModeClick(item)
        if (item.isSinglePress) {
            item.isSelected = !item.isSelected
        } else {
            if (item.isSelected) {
                return
            }
            for (other in modeItems) {
                other.isSelected = other === item
            }
        }
        for (i in 0 until childCount) {
            showSelected(getChildAt(i) as TextView, modeItems[i].isSelected)
        }
        actionListener?.onModeChanged(item, item.isSelected)
    }

    /** The selected mode's name is drawn in the selected color, the others in the normal one. */
    private fun showSelected(view: TextView, selected: Boolean) {
        view.isSelected = selected
        view.setTextColor(context.getColor(if (selected) R.color.mini_device_text_selected else R.color.mini_device_text_normal))
    }

    companion object {
        /** Set once the first widget is created; read by the mode log suppliers. */
        @JvmField
        var sInitFlag = 0
    }
}
