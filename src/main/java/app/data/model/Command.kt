package app.data.model

import com.oplus.melody.common.data.BtEventData
import f4.b_2

/**
 * This is the base of the command types here, and cmd defaults to an empty string.
 */
open class Command(
    @b_2("cmd") var cmd: String = ""
) : BtEventData()
