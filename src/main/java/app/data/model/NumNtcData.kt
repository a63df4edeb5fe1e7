/*
 * Response command holding a num count and an ntc integer array, both open for override.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class NumNtcData (
    @SerializedName("num")
    open var num:Int = 0,
    @SerializedName("ntc")
    open var ntc:Array<Int> = arrayOf()
) : RspCommand()
