/*
 * Shows a battery level as a tinted progress bar with an optional charging icon, inflating its
 * child layout into itself on construction. onFinishInflate looks up the bar and icon and applies
 * their size and drawables. setPower then picks the bar tint from the level and the current
 * charging flag, and setIsCharging flips that flag and shows or hides the icon. The tint is only
 * computed inside setPower, so set the charging state before calling it.
 */
package com.oplus.melody.onespace.items.battery

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.oplus.melody.R

class BatteryItemView @SuppressLint("CustomViewStyleable") constructor(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    @JvmField
    var chargingIcon: ImageView? = null
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var batteryLevel: Int = 0
    @JvmField
    var charging: Boolean = false

    init {
        inflate(context, R.layout.melody_app_battery_item_layout, this)
    }

    /**
     * Resolved on each read, so it follows the latest charging flag: the charging color when true,
     * the normal progress color otherwise.
     */
    private val defaultColor: Int
        get() {
            return if (charging) ContextCompat.getColor(context, R.color.melody_ui_one_space_battery_progress_charing_color)
            else ContextCompat.getColor(context, R.color.melody_ui_one_space_color_battery_progress)
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        progressBar = findViewById(R.id.battery_progress)
        chargingIcon = findViewById(R.id.batter_charging)
        // Sizes come from dimension resources and are truncated to whole pixels by toInt.
        progressBar?.layoutParams = LinearLayout.LayoutParams(context.resources.getDimension(R.dimen.melody_ui_iot_link_progress_width).toInt(), context.resources.getDimension(R.dimen.melody_ui_iot_link_progress_height).toInt())
        progressBar?.foreground = ContextCompat.getDrawable(context, R.drawable.melody_ui_iot_stat_battery)
        progressBar?.progressDrawable = ContextCompat.getDrawable(context, R.drawable.melody_ui_iot_link_progress_bar_bg)
    }

    fun setPower(batteryLevel: Int) {
        var progressColor = defaultColor
        // A resolved color of 0 is fully transparent, so fall back to the generic progress color.
        if (progressColor == 0) {
            progressColor = ContextCompat.getColor(context, R.color.melody_ui_iot_link_progress)
        }
        chargingIcon?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.melody_ui_one_space_charing_color))
        this.batteryLevel = batteryLevel
        // Low battery is tinted red
        if (batteryLevel <= 20) {
            // Red takes priority over the charging color: a level of 20 is red, while 21 uses
            // progressColor.
            progressBar?.progressTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.melody_ui_one_space_color_red))
        } else {
            progressBar?.progressTintList = ColorStateList.valueOf(progressColor)
        }
        progressBar?.progress = this.batteryLevel
    }

    fun setVisibility(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden item gives up its layout space.
        setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    fun setIsCharging(isCharging: Boolean) {
        charging = isCharging
        chargingIcon?.visibility = if (isCharging) View.VISIBLE else View.GONE
    }
}
