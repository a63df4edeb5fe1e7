package app.data.model

import f4.b_2

/**
 * cmd is required, and earside defaults to empty. RspCommand inherits earside from here.
 */
open class EarsideCommand(
    cmd: String,
    @b_2("earside") var earside: String = ""
) : Command(cmd)
