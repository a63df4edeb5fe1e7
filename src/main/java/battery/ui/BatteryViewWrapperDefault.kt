/*
 * Wraps a battery indicator layout (progress bar, charging icon, percent text, low-battery icon)
 * and keeps its visibility and tints in step with the level, charging state and dark mode. The
 * base color is read once from a theme attribute and serves as icon tint, progress foreground and
 * default text color. `update` pushes a new level and reapplies the progress tint. `refreshColors`
 * recomputes every tint from the current fields and runs on construction and on each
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
import app.theme3.ThemeAttrUtil
import com.oplus.melody.common.util.LogUtil
import java.util.Locale

class BatteryViewWrapperDefault(val view: View) {
    /**
     * Each child view is looked up by id and may be null, so most uses go through safe calls.
     */
    val progressBar: ProgressBar? = view.findViewById(R.id.battery_progress) as ProgressBar?
    val chargingIcon: ImageView? = view.findViewById(R.id.battery_charge) as ImageView?
    val percentText: TextView? = view.findViewById(R.id.battery_progress_text) as TextView?
    val lowBatteryIcon: ImageView? = view.findViewById(R.id.battery_low) as ImageView?
    val foregroundColor: Int =
        ThemeAttrUtil.getThemeColor(
            view.getContext(),
            R.attr.cOIUIColorBatteryConstForeground,
            0
        )
    /**
     * Copies the theme color: when no overrides are set, the icon tint and the progress foreground
     * start from the same color.
     */
    val normalColor: Int
    /**
     * Null means `textColorDefault` is used; setting it only takes effect on the next
     * `refreshColors`.
     */
    var textColor: Int?
    val textColorDefault: Int
    /**
     * Renames the JVM setter so it does not clash with the explicit `setDarkMode(Boolean)` below,
     * which also repaints.
     */
    @set:JvmName("storeDarkMode")
    var darkMode: Boolean
    /**
     * When non-null, overrides the icon tint in both light and dark mode; read by `update` and
     * `refreshColors`.
     */
    var iconTint: Int? = null
    /**
     * When non-null, overrides the foreground color used for the progress foreground and the
     * dark-mode text.
     */
    var foregroundTint: Int? = null
    var progress: Int
    var ready: Boolean
    var charging: Boolean

    init {
        normalColor = foregroundColor
        textColorDefault = normalColor
        textColor = null
        darkMode = false
        progress = 0
        charging = false
        ready = true
        // Runs last so every field it reads is already assigned.
        refreshColors()
    }

    fun setDarkMode(darkMode: Boolean) {
        this.darkMode = darkMode
        refreshColors()
    }

    fun update(progress: Int, isCharging: Boolean) {
        val iconTint: Int
        LogUtil.debug("BatteryViewWrapperDefault") { "update: progress = $progress" }
        // Stored before `applyProgressTint`, which chooses its color from this field rather than
        // from the parameter.
        this.progress = progress
        charging = isCharging
        progressBar?.progress = progress
        // Override first, then dark mode passes the base color through `invertLightness`, else the
        // base color as is.
        iconTint = if (this.iconTint == null) {
            if (darkMode) {
                ThemeUtils.invertLightness(normalColor)
            } else {
                normalColor
            }
        } else {
            this.iconTint!!
        }
        val colorStateList: ColorStateList = ColorStateList.valueOf(iconTint)
        applyProgressTint(colorStateList)
        // Any level of zero or below switches to the low-battery icon alone, hiding bar, text and
        // charging icon.
        if (progress > 0) {
            lowBatteryIcon?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
            percentText?.let {
                percentText.visibility = View.VISIBLE
                // Formatted with the default locale, so 57 shows as "57" in that locale's digits.
                percentText.text = String.format(Locale.getDefault(), "%d", progress)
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

    fun refreshColors() {
        LogUtil.debug("BatteryViewWrapperDefault") { refreshColorsMessage() }
        var iconTint: Int =
            if (this.iconTint == null) {
                if (darkMode) ThemeUtils.invertLightness(normalColor) else normalColor
            } else {
                this.iconTint!!
            }
        val colorStateList: ColorStateList = ColorStateList.valueOf(iconTint)
        // The variable is reused: from here it holds the foreground color, not the icon tint.
        iconTint = this.foregroundTint ?: if (darkMode) {
            ThemeUtils.invertLightness(foregroundColor)
        } else {
            foregroundColor
        }
        val colorStateListFore: ColorStateList = ColorStateList.valueOf(iconTint)
        chargingIcon?.imageTintList = colorStateList
        progressBar?.foregroundTintList = colorStateListFore
        applyProgressTint(colorStateList)
        val textColor = this.textColor
        // Text color priority: dark mode uses the foreground list, then the explicit `textColor`,
        // then the default.
        if (darkMode) {
            percentText!!.setTextColor(colorStateListFore)
        } else if (textColor != null) {
            percentText!!.setTextColor(textColor)
        } else {
            percentText!!.setTextColor(textColorDefault)
        }
    }

    /**
     * Example: progress 20 gives the low color, 21 gives the passed list.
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

    private fun refreshColorsMessage(): String {
        return "refreshColors: progress = " + progress + ", charging = " + charging
    }
}
