package com.oplus.melody.ui.widget.devicecontrol

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.devicecard.CommonLogSupplier
import com.oplus.melody.common.util.LogUtil2

/**
 * A named on/off control of the device control row: its name and its selected state, which stays
 * null until first set.
 */
class DeviceControlSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    @JvmField
    val nameView: TextView = TextView(context)

    @JvmField
    var selectedState: Boolean? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(nameView)
    }

    fun setName(name: CharSequence?) {
        nameView.text = name
    }

    fun setSelectedState(selected: Boolean) {
        LogUtil2.debug("DeviceControlSwitch", CommonLogSupplier(this, selected, 3))
        selectedState = selected
        isSelected = selected
        nameView.isSelected = selected
    }
}
