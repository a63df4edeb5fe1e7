/*
 * Shows separate battery levels for the left earbud, right earbud and case, each as a container
 * holding percentage text and a charging icon, refreshed whenever the base fragment passes a
 * DeviceStatus to onDeviceChanged. onViewCreated binds the nine views to lateinit fields, so
 * updates must come after the view exists. A level of zero or below counts as missing.
 */
package app.device3

import com.oplus.melody.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

class TriBatteryFragment : MiniDeviceFragment() {

    lateinit var leftBatteryContainer: ConstraintLayout

    lateinit var leftBatteryTextView: AppCompatTextView

    lateinit var leftBatteryChargingView: AppCompatImageView

    lateinit var rightBatteryContainer: ConstraintLayout

    lateinit var rightBatteryTextView: AppCompatTextView

    lateinit var rightBatteryChargingView: AppCompatImageView

    lateinit var boxBatteryContainer: ConstraintLayout

    lateinit var boxBatteryTextView: AppCompatTextView

    lateinit var boxBatteryChargingView: AppCompatImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.mini_fragment_device_tri_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        leftBatteryContainer = view.findViewById(R.id.left_battery_container)
        leftBatteryTextView = view.findViewById(R.id.tv_left_battery)
        leftBatteryChargingView = view.findViewById(R.id.img_left_charging)
        rightBatteryContainer = view.findViewById(R.id.right_battery_container)
        rightBatteryTextView = view.findViewById(R.id.tv_right_battery)
        rightBatteryChargingView = view.findViewById(R.id.img_right_charging)
        boxBatteryContainer = view.findViewById(R.id.box_battery_container)
        boxBatteryTextView = view.findViewById(R.id.tv_box_battery)
        boxBatteryChargingView = view.findViewById(R.id.img_box_charging)
    }

    override fun onDeviceChanged(status: DeviceStatus?) {
        super.onDeviceChanged(status)
        // A null status leaves every view as it was.
        if (status == null) {
            return
        }
        // INVISIBLE, not GONE, keeps the three containers' space in the layout while showing
        // nothing; for example levels 0, 0 and 0 take this branch, but 0, 0 and 40 do not.
        if (status.leftBattery <= 0 && status.rightBattery <= 0 && status.boxBattery <= 0) {
            leftBatteryContainer.visibility = View.INVISIBLE
            rightBatteryContainer.visibility = View.INVISIBLE
            boxBatteryContainer.visibility = View.INVISIBLE
            return
        }
        // Text and charging icon are set even for a part whose container is then removed, so a
        // level of 0 writes 0% into a GONE container.
        leftBatteryTextView.text = "${status.leftBattery}%"
        leftBatteryChargingView.visibility = if (status.leftCharging) View.VISIBLE else View.GONE
        // Each container's visibility is set explicitly, which undoes an INVISIBLE left by the
        // all-missing branch; with left 80, right 0 and box 55, only the right container becomes
        // GONE.
        leftBatteryContainer.visibility = if (status.leftBattery > 0) View.VISIBLE else View.GONE
        rightBatteryTextView.text = "${status.rightBattery}%"
        rightBatteryChargingView.visibility = if (status.rightCharging) View.VISIBLE else View.GONE
        rightBatteryContainer.visibility = if (status.rightBattery > 0) View.VISIBLE else View.GONE
        boxBatteryTextView.text = "${status.boxBattery}%"
        boxBatteryChargingView.visibility = if (status.boxCharging) View.VISIBLE else View.GONE
        boxBatteryContainer.visibility = if (status.boxBattery > 0) View.VISIBLE else View.GONE
    }

}
