/*
 * Response command that carries one ntc integer, which defaults to zero.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class NtcData (
    @SerializedName("ntc")
    open var ntc:Int = 0
) : RspCommand()
