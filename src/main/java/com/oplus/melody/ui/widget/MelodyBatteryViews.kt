package com.oplus.melody.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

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

    private fun newText(parent: LinearLayout): TextView {
        val text = TextView(context)
        text.gravity = Gravity.CENTER
        text.visibility = GONE
        parent.addView(text, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f))
        return text
    }
}
