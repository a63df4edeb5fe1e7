package app.data.model

import f4.b_2

/**
 * errCode defaults to 0 and rsp to false when neither is supplied.
 */
open class ErrorCodeCommand(
    @b_2("err_code") var errCode: Int = 0
) : RspCommand(false)
