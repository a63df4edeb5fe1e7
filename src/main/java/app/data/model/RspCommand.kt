package app.data.model

import f4.b_2

/**
 * This always passes an empty cmd and the default earside. rsp defaults to false.
 */
open class RspCommand(
    @b_2("rsp") var rsp: Boolean = false
) : EarsideCommand("")
