package com.oplus.melody.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.battery.BatteryInfoVO

/**
 * The earphone's battery row: one view per part (left bud, right bud, case) and, under it, the
 * level, status and remaining-time texts. The views are built here, so a layout only places this
 * view.
 */
class MelodyBatteryViews @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    @JvmField
    val firstBatteryView: TextView?

    @JvmField
    val secondBatteryView: TextView?

    @JvmField
    val thirdBatteryView: TextView?

    @JvmField
    val levelText: TextView?

    @JvmField
    val statusText: TextView?

    @JvmField
    val timeText: TextView?

    /** Size of every battery text in sp; 0 keeps the default size. */
    var textSizeSp: Float = 0.0f
        set(value) {
            field = value
            if (value > 0.0f) {
                for (view in listOf(firstBatteryView, secondBatteryView, thirdBatteryView)) {
                    view?.setTextSize(TypedValue.COMPLEX_UNIT_SP, value)
                }
            }
        }

    init {
        orientation = VERTICAL
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER
        firstBatteryView = newText(row)
        secondBatteryView = newText(row)
        thirdBatteryView = newText(row)
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val info = LinearLayout(context)
        info.orientation = HORIZONTAL
        info.gravity = Gravity.CENTER
        levelText = newText(info)
        statusText = newText(info)
        timeText = newText(info)
        addView(info, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Address of the earphone whose levels are shown; another earphone clears the row first. */
    private var shownAddress: String? = null

    /**
     * Shows the levels of [info] for the earphone at [address]: one text per part that reports a
     * level (above 0), the others hidden. A charging part is marked with a plus sign.
     */
    fun updateBattery(address: String?, info: BatteryInfoVO) {
        if (address != shownAddress) {
            shownAddress = address
            for (view in listOf(firstBatteryView, secondBatteryView, thirdBatteryView)) {
                view?.text = null
                view?.visibility = GONE
            }
        }
        showLevel(firstBatteryView, info.leftBattery, info.leftCharging)
        showLevel(secondBatteryView, info.rightBattery, info.rightCharging)
        showLevel(thirdBatteryView, info.boxBattery, info.boxCharging)
    }

    private fun showLevel(view: TextView?, level: Int, charging: Boolean) {
        if (view == null) {
            return
        }
        if (level <= 0) {
            view.visibility = GONE
            return
        }
        view.text = if (charging) "+$level%" else "$level%"
        view.visibility = VISIBLE
    }

    private fun newText(parent: LinearLayout): TextView {
        val text = TextView(context)
        text.gravity = Gravity.CENTER
        text.visibility = GONE
        parent.addView(text, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f))
        return text
    }
}
