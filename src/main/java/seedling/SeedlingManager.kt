/*
 * Holds state shared by the observers and builds the widget's JSON. HeadsetObserver fills
 * connectedAddresses and posts to widgetState; toJson turns a BatteryWidgetState into a JSONObject
 * and updates wasCharging, so its output depends on call order; defaultJson gives a fixed
 * placeholder with the same keys.
 */
package seedling

import androidx.lifecycle.MutableLiveData

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.min

import org.json.JSONObject

import androidx.collection.ArraySet

import com.oplus.pantanal.seedling.bean.SeedlingCard

object SeedlingManager {

    @JvmField
    val listeners = CopyOnWriteArrayList<SeedlingCard>()

    @JvmField
    val connectedAddresses = ArraySet<String>(0)

    @JvmField
    val widgetState = MutableLiveData<BatteryWidgetState>()

    @JvmField
    var wasCharging = false

    @JvmStatic
    fun toJson(state: BatteryWidgetState): JSONObject {
        val charging = state.mLeftCharge || state.mRightCharge
        // A charging call after a non-charging one (or the first call) gives true; a second
        // charging call in a row gives false.
        val autoPlay = !wasCharging && charging
        wasCharging = charging
        var minBattery: Int
        var headsetImg: String
        // && binds first, so every disconnected state takes the both-sides image and the lower
        // level, e.g. 0 for a disconnect posted by HeadsetObserver.
        if (state.mLeftPower > 0 && state.mRightPower > 0 || !state.mConnected) {
            headsetImg = "assets/images/headset_left_right.svg"
            minBattery = min(state.mLeftPower, state.mRightPower)
        } else if (state.mLeftPower > 0) {
            headsetImg = "assets/images/headset_left.svg"
            minBattery = state.mLeftPower
        } else if (state.mRightPower > 0) {
            headsetImg = "assets/images/headset_right.svg"
            minBattery = state.mRightPower
        } else {
            headsetImg = "assets/images/headset_left_right.svg"
            minBattery = 0
        }
        // A type of "N" overrides whichever image was chosen above.
        if ("N" == state.mType) headsetImg = "assets/images/headset_neck.svg"
        val powerText = if (state.mConnected && minBattery > 0) "$minBattery%" else "--"
        return JSONObject().apply {
            put("min", 0)
            put("max", 100)
            put("power", minBattery)
            put("powerTxt", powerText)
            put("showPowerTxt", !charging)
            put("showCharge", charging)
            put("autoPlay", autoPlay)
            put("headsetImg", headsetImg)
        }
    }

    @JvmStatic
    fun defaultJson(): JSONObject {
        return JSONObject().apply {
            put("min", 0)
            put("max", 100)
            put("power", 0)
            put("powerTxt", "--")
            put("showPowerTxt", true)
            put("showCharge", false)
            put("autoPlay", false)
            put("headsetImg", "assets/images/headset_left_right.svg")
        }
    }
}
