package app.data.model

import f4.b_2

/**
 * rssi defaults to 0, and rsp starts false like the other response types.
 */
open class RssiCommand(
    @b_2("rssi") var rssi: Int = 0
) : RspCommand(false)
