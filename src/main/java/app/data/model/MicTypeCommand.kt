/*
 * Earside command that adds mic_type; earside has no default and must be passed.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

open class MicTypeCommand(
    cmd: String = "",
    earside: String,
    @SerializedName("mic_type") var micType: String = ""
) : EarsideCommand(cmd, earside)
