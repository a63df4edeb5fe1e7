package app.data.model

import f4.b_2

/**
 * This passes rsp as false explicitly, matching the default. key starts at 0.
 */
open class KeyCommand(
    @b_2("key") var key: Int = 0
) : RspCommand(false)
