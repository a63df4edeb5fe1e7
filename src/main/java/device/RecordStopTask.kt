package device

import android.os.SystemClock
import app.oneshot.OneshotRepository
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2

/**
 * Ends a test recording on the repository's work handler: decoding stops, and when [sendStop] is
 * set the earphone at [address] is also told to stop sending audio. A failed record start or stop
 * response passes false, as the earphone has already refused the command.
 */
class RecordStopTask(val address: String?, val repository: OneshotRepository, val sendStop: Boolean) : Runnable {

    override fun run() {
        LogUtil2.debug("OneshotRepository", "stopRecord, sendStop: $sendStop")
        repository.stopDecode()
        if (sendStop && address != null) {
            OneshotRepository.sendOneshotIntent(AppContext.context, address, 2, 1)
            repository.stopStateMap.put(address, null)
            repository.lastStopTimeMap.put(address, SystemClock.elapsedRealtime())
        }
    }
}
