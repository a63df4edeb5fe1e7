/*
 * Describes one noise mode entry; only index can change after construction.
 */
package app.device3

import com.oplus.melody.common.data.BtEventData

class NoiseModeItem(
    var index : Int,
    val modeSwitch: Boolean,
    val modeType: Int,
    val protocolIndex: Int,
) : BtEventData()
