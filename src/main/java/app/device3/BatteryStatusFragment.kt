/*
 * Shows the left battery level of a device as a progress bar, percentage text and charging icon,
 * redrawn each time the base fragment passes a DeviceStatus to onDeviceChanged. onViewCreated
 * binds the four views to lateinit fields, so a status must not arrive before the view exists. The
 * percentage appears in one of two text views, picked by whether the inherited noise view is
 * visible, and the inherited name view's top margin moves with it.
 */
package app.device3

import com.oplus.melody.R
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.updateLayoutParams

class BatteryStatusFragment : MiniDeviceFragment() {

    lateinit var batteryProgress: ProgressBar

    lateinit var batteryChargingView: AppCompatImageView

    lateinit var batteryTextView: AppCompatTextView

    lateinit var batteryBottomTextView: AppCompatTextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.mini_fragment_device_linear_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        batteryProgress = view.findViewById(R.id.progress_battery_left)
        batteryChargingView = view.findViewById(R.id.img_battery_charging)
        batteryTextView = view.findViewById(R.id.tv_battery_text)
        batteryBottomTextView = view.findViewById(R.id.tv_battery_bottom_text)
    }

    override fun onDeviceChanged(status: DeviceStatus?) {
        super.onDeviceChanged(status)
        // A null status leaves every view as it was.
        if (status == null) {
            return
        }
        // A reading of zero or below means no left battery value is available.
        if (status.leftBattery <= 0) {
            // All four views are hidden, and the name view's margin is left as it was.
            batteryProgress.visibility = View.GONE
            batteryChargingView.visibility = View.GONE
            batteryTextView.visibility = View.GONE
            batteryBottomTextView.visibility = View.GONE
            return
        }
        batteryProgress.visibility = View.VISIBLE
        batteryProgress.progress = status.leftBattery
        // The value read back is the one the bar stored, clamped to its range; 20 still counts as
        // low and gets the low color, while 21 does not.
        if (batteryProgress.progress <= 20) {
            batteryProgress.progressTintList =
                ColorStateList.valueOf(resources.getColor(R.color.mini_battery_low_color, null))
        } else {
            // Clearing the tint drops a low color left from an earlier reading once the level
            // rises.
            batteryProgress.progressTintList = null
        }
        batteryTextView.text = "${status.leftBattery}%"
        batteryBottomTextView.text = "${status.leftBattery}%"
        batteryChargingView.visibility = if (status.leftCharging) View.VISIBLE else View.GONE
        // The battery text moves below the name when the noise controls are hidden
        if (mNoiseView.visibility == View.VISIBLE) {
            mNameTv.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = 0
            }
            batteryTextView.visibility = View.VISIBLE
            batteryBottomTextView.visibility = View.GONE
        } else {
            mNameTv.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = resources.getDimensionPixelOffset(R.dimen.mini_text_margin_top)
            }
            batteryTextView.visibility = View.GONE
            batteryBottomTextView.visibility = View.VISIBLE
        }

    }

}
