/*
 * Adds an earside string to a Command whose cmd the caller supplies.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class EarsideCommand(
    cmd: String,
    @SerializedName("earside") var earside: String = ""
) : Command(cmd)
