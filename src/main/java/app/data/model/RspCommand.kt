/*
 * Response base that adds an rsp flag to an EarsideCommand whose cmd is empty.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class RspCommand(
    @SerializedName("rsp") var rsp: Boolean = false
) : EarsideCommand("")
