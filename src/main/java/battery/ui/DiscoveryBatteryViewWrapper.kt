/*
 * Drives a battery indicator with a device icon, progress bar, charging icon, percent text and
 * low-battery icon, showing or hiding parts by level and tinting them for light or dark mode.
 * Colors come from fixed color resources: one for the icon, charging icon and progress foreground,
 * and another for the progress fill above the low threshold. `update` applies a new level and
 * charging state, and `refreshColors` recomputes all tints; it runs at construction and after
 * `setDarkMode`.
 */
package battery.ui

import com.oplus.melody.R
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.theme.ThemeUtils
import com.oplus.melody.common.util.LogUtil
import java.util.Locale

class DiscoveryBatteryViewWrapper(val view: View) {
    val iconView: ImageView?
    val progressBar: ProgressBar?
    val chargingIcon: ImageView?
    val percentText: TextView?
    val lowBatteryIcon: ImageView?
    val foregroundColor: Int
    /**
     * Used only for the progress fill above 20, unless `iconTint` overrides it.
     */
    val normalColor: Int
    /**
     * Null falls back to `textColorDefault`; changes apply on the next `refreshColors`.
     */
    var textColor: Int?
    val textColorDefault: Int
    /**
     * Renamed JVM setter avoids a clash with the explicit `setDarkMode(Boolean)`, which also
     * repaints.
     */
    @set:JvmName("storeDarkMode")
    var darkMode: Boolean
    /**
     * Non-null replaces the normal color for the progress fill, even in dark mode.
     */
    var iconTint: Int? = null
    /**
     * Non-null replaces the foreground color for the icons, the progress foreground and the
     * dark-mode text.
     */
    var foregroundTint: Int? = null
    var progress: Int
    var charging: Boolean

    init {
        iconView = view.findViewById(R.id.battery_icon) as ImageView?
        progressBar = view.findViewById(R.id.battery_progress) as ProgressBar?
        chargingIcon = view.findViewById(R.id.battery_charge) as ImageView?
        percentText = view.findViewById(R.id.battery_progress_text) as TextView?
        lowBatteryIcon = view.findViewById(R.id.battery_low) as ImageView?
        foregroundColor = ContextCompat.getColor(
            view.getContext(),
            R.color.battery_widget_progress_foreground_color
        )
        normalColor = ContextCompat.getColor(
            view.getContext(),
            R.color.discovery_battery_foreground_color
        )
        textColor = null
        textColorDefault = ContextCompat.getColor(
            view.getContext(),
            R.color.battery_text_color
        )
        darkMode = false
        progress = 0
        charging = false
        // Called after every field is set, since it reads all of them.
        refreshColors()
    }

    /**
     * Expects the layout to contain the `battery_icon` view.
     */
    fun setIconResource(resId: Int) {
        iconView!!.setImageResource(resId)
    }

    fun setDarkMode(darkMode: Boolean) {
        this.darkMode = darkMode
        refreshColors()
    }

    fun update(progress: Int, isCharging: Boolean) {
        LogUtil.debug("DiscoveryBatteryViewWrapper") { "update: progress = $progress" }
        // Must precede `applyProgressTint`, which reads the stored level.
        this.progress = progress
        charging = isCharging
        progressBar?.progress = progress
        // Only the progress fill is retinted here; icon and charging icon tints change only in
        // `refreshColors`.
        val iconTint =
            this.iconTint ?: if (darkMode) ThemeUtils.invertLightness(normalColor) else normalColor
        val colorStateList: ColorStateList = ColorStateList.valueOf(iconTint)
        applyProgressTint(colorStateList)
        // Level 0 or below shows only the low-battery icon; above 0 shows bar, number and, while
        // charging, the charging icon.
        if (progress > 0) {
            lowBatteryIcon?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
            percentText?.let {
                percentText.visibility = View.VISIBLE;
                // Default-locale formatting, so 85 appears as "85" in that locale's digits.
                percentText.text = String.format(
                    Locale.getDefault(),
                    "%d",
                    progress
                );
            }
            chargingIcon?.visibility = if (this.charging) View.VISIBLE else View.GONE
        } else {
            lowBatteryIcon?.visibility = View.VISIBLE
            percentText?.visibility = View.GONE
            progressBar?.visibility = View.GONE
            chargingIcon?.visibility = View.GONE
        }
    }

    fun setVisibility(visibility: Int) {
        view.visibility = visibility
    }

    /**
     * Unlike the default wrapper, the icon and charging icon take the foreground color, so the
     * icon tint feeds only the progress fill.
     */
    fun refreshColors() {
        var iconTint: Int;
        LogUtil.debug("DiscoveryBatteryViewWrapper") { refreshColorsMessage() }
        iconTint = if (this.iconTint == null) {
            if (darkMode) ThemeUtils.invertLightness(normalColor) else normalColor
        } else this.iconTint!!
        val colorStateList = ColorStateList.valueOf(iconTint)
        val color =
            foregroundTint ?: if (darkMode) ThemeUtils.invertLightness(foregroundColor) else foregroundColor
        // Reuses the variable for the foreground color after the fill list has been built.
        iconTint = color
        val colorStateListFore: ColorStateList = ColorStateList.valueOf(iconTint)
        iconView?.imageTintList = colorStateListFore
        chargingIcon?.imageTintList = colorStateListFore
        progressBar?.foregroundTintList = colorStateListFore
        applyProgressTint(colorStateList)
        val textColor = this.textColor
        // Dark mode text follows the foreground color; otherwise the explicit `textColor`, then
        // the default.
        if (darkMode) {
            percentText!!.setTextColor(colorStateListFore)
        } else if (textColor != null) {
            percentText!!.setTextColor(textColor)
        } else {
            percentText!!.setTextColor(textColorDefault)
        }
    }

    /**
     * For example, level 15 gives the low color whatever list is passed, and 60 gives the passed
     * list.
     */
    fun applyProgressTint(colorStateList: ColorStateList) {
        // At 20% or less the progress uses the low battery color.
        progressBar?.progressTintList =
            if (progress <= 20) ColorStateList.valueOf(
                ContextCompat.getColor(
                    view.getContext(),
                    R.color.battery_widget_progress_low_color
                )
            ) else colorStateList
    }

    /**
     * Built lazily, only when the debug log lambda runs.
     */
    private fun refreshColorsMessage(): String {
        return "refreshColors: progress = " + progress + ", charging = " + charging
    }
}
