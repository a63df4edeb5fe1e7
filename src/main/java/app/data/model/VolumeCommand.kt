/*
 * Command carrying a vol integer, 0 by default, alongside cmd.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class VolumeCommand(
    cmd: String = "",
    @SerializedName("vol") var vol: Int = 0
) : Command(cmd)
