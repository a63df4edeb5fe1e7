/*
 * Per-headset battery widget snapshot; defaults mean disconnected, zero power and not charging on
 * both sides.
 */
package seedling

import com.oplus.melody.common.data.BtEventData

data class BatteryWidgetState(
    val mAddress: String? = null,
    val mName: String? = null,
    val mType: String? = null,
    val mConnected: Boolean = false,
    val mLeftPower: Int = 0,
    val mLeftCharge: Boolean = false,
    val mRightPower: Int = 0,
    val mRightCharge: Boolean = false,
) : BtEventData()
