/*
 * Response carrying a single err_code integer, 0 by default.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class ErrorCodeCommand(
    @SerializedName("err_code") var errCode: Int = 0
) : RspCommand(false)
