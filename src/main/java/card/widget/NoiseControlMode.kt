/*
 * Describes one noise-control mode as BtEventData: its on/off switch, type and protocol index.
 */
package card.widget

import com.oplus.melody.common.data.BtEventData

data class NoiseControlMode(val modeSwitch: Boolean,
                            val modeType: Int,
                            val protocolIndex: Int) : BtEventData()
