package app.data.model

import com.oplus.melody.common.data.BtEventData
import f4.b_2

/**
 * This extends BtEventData directly rather than Command. sn defaults to an empty string.
 */
open class SerialNumber(
    @b_2("sn") var sn: String = ""
) : BtEventData()
