package app.data.model

import f4.b_2

/**
 * There are no defaults, so all four serial numbers must be passed, though each may be null.
 */
open class SerialNumbers(
    @b_2("L") var leftSn: SerialNumber?,
    @b_2("R") var rightSn: SerialNumber?,
    @b_2("B") var boxSn: SerialNumber?,
    @b_2("C") var fullSn: SerialNumber?
) : RspCommand(false)
