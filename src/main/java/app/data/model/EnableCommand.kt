/*
 * Command carrying one enable flag, false unless given.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class EnableCommand(
    cmd: String,
    @SerializedName("enable") var enable: Boolean = false
) : Command(cmd)
