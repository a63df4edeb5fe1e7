package com.oplus.melody.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.battery.BatteryInfoVO

/**
 * The detail header's status area: the earphone's battery row, shown while the earphone reports
 * batteries, dimmed while the header's functions are unavailable.
 */
class MelodyStatusInfoViews @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    @JvmField
    val batteryViews: MelodyBatteryViews? = MelodyBatteryViews(context)

    init {
        orientation = VERTICAL
        addView(batteryViews, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows or hides the whole status area. */
    fun setShowing(showing: Boolean) {
        visibility = if (showing) VISIBLE else GONE
    }

    /** Enabled shows the area at full strength; disabled dims it and ignores touches. */
    fun setEnabledState(enabled: Boolean) {
        isEnabled = enabled
        alpha = if (enabled) 1.0f else DISABLED_ALPHA
    }

    /** Shows the battery row while the earphone has a status to show (connected). */
    fun setStatus(hasStatus: Boolean) {
        batteryViews?.visibility = if (hasStatus) VISIBLE else GONE
    }

    /** Shows the battery levels of the earphone at [address]; the row shows while it is connected. */
    fun updateBattery(address: String?, info: BatteryInfoVO) {
        batteryViews?.updateBattery(address, info)
        setStatus(info.connected && info.hasBattery())
    }

    private companion object {
        const val DISABLED_ALPHA = 0.3f
    }
}
