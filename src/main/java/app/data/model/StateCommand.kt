package app.data.model

import f4.b_2

/**
 * state defaults to 0, and rsp is fixed to false at construction.
 */
open class StateCommand(
    @b_2("state") var state: Int = 0
) : RspCommand(false)
