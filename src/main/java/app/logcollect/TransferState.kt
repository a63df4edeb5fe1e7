/*
 * Holds the mutable state of one log transfer: target address, side, chunk data, current and total
 * length, and stop and finish flags.
 */
package app.logcollect

import com.oplus.melody.common.data.BtEventData

class TransferState : BtEventData() {
    var address: String? = null
    var currentLength = 0
    var data: ByteArray? = null
    var earSide = 255
    var isCollectFinish = false
    var forceStop = false
    var isSwitching = false
    var startTime: Long = 0
    var status = 0
    var totalLength = 0
    var type = 0
}
