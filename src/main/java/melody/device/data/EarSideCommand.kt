package melody.device.data

import com.oplus.melody.common.data.BtEventData

import serialization.JsonKey

/**
 * The serialized keys stay "cmd" and "earside" whatever the properties are named, including in
 * subclasses that override cmd.
 */
open class EarSideCommand : BtEventData {

    @JsonKey("cmd")
    open var cmd: String? = null

    @JsonKey("earside")
    var earSide: String? = null

    constructor(cmd: String?, earSide: String?) {
        this.cmd = cmd
        this.earSide = earSide
    }
}
