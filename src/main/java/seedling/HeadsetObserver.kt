/*
 * Keeps SeedlingManager.connectedAddresses in step with each SeedlingHeadsetState and posts a
 * matching BatteryWidgetState to widgetState on the main thread. A disconnect clears the widget
 * only for the device it shows; a connect posts battery data when the device is alone or has an
 * active headset or A2DP profile.
 */
package seedling

import androidx.lifecycle.Observer

import app.async.LiveDataHelper.postValueOnMainThread
import com.oplus.melody.common.util.LogUtil2

class HeadsetObserver(private val manager: SeedlingManager) : Observer<SeedlingHeadsetState> {
    override fun onChanged(state: SeedlingHeadsetState) {
        LogUtil2.log("MelodySeedlingManager") { "observerDeviceChanges, $state" }
        // Address-less states are ignored and never touch the connected set.
        if (state.mAddress == null) return
        if (!state.mConnected) {
            // Device disconnected - remove from connected set
            SeedlingManager.connectedAddresses.remove(state.mAddress)
            val currentWidget = SeedlingManager.widgetState.value
            // A disconnect of another device leaves the widget as is; the posted state keeps
            // default zero power.
            if (currentWidget != null && currentWidget.mAddress == state.mAddress) {
                SeedlingManager.widgetState.postValueOnMainThread(
                    BatteryWidgetState(
                        mAddress = state.mAddress,
                        mName = state.mName,
                        mType = state.mType,
                        mConnected = false,
                    ),
                )
            }
            return
        }

        // Device connected - add to connected set
        SeedlingManager.connectedAddresses.add(state.mAddress)

        // Extract battery info
        var leftPower = 0
        var leftCharge = false
        var rightPower = 0
        var rightCharge = false
        state.mBattery?.let { batteries ->
            batteries.find { it.mDeviceType == 1 || it.mDeviceType == 4 }?.let {
                leftPower = it.mLevel
                leftCharge = it.mCharging == 1
            }
            batteries.find { it.mDeviceType == 2 || it.mDeviceType == 4 }?.let {
                rightPower = it.mLevel
                rightCharge = it.mCharging == 1
            }
        }

        // Nothing is posted without power or charging on either side, yet the address stays in the
        // connected set.
        if (leftPower <= 0 && !leftCharge && rightPower <= 0 && !rightCharge) return

        // Decide whether to show the card:
        //  - Single device: always show
        //  - Multiple devices: show only if the headset or A2DP profile is active
        if (SeedlingManager.connectedAddresses.size <= 1 || state.mHeadsetActive || state.mA2dpActive) {
            // The size check counts this address, added above, so a lone device gives size 1.
            SeedlingManager.widgetState.postValueOnMainThread(
                BatteryWidgetState(
                    mAddress = state.mAddress,
                    mName = state.mName,
                    mType = state.mType,
                    mConnected = true,
                    mLeftPower = leftPower,
                    mLeftCharge = leftCharge,
                    mRightPower = rightPower,
                    mRightCharge = rightCharge,
                ),
            )
        }
    }
}
