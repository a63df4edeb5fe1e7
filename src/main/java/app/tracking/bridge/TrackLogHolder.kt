package app.tracking.bridge

import app.qualifier.AcLog

/** The log the tracking SDK writes through, set at start-up. */
object TrackLogHolder {
    @JvmStatic
    var logger: AcLog? = null
}
