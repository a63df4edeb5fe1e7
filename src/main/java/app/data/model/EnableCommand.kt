package app.data.model

import f4.b_2

/**
 * cmd has no default here, so callers must pass it. enable defaults to false.
 */
open class EnableCommand(
    cmd: String,
    @b_2("enable") var enable: Boolean = false
) : Command(cmd)
