package app.data.model

import f4.b_2

/**
 * cmd defaults to empty, but earside has no default and must be given.
 */
open class MicTypeCommand(
    cmd: String = "",
    earside: String,
    @b_2("mic_type") var micType: String = ""
) : EarsideCommand(cmd, earside)
