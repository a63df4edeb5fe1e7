/*
 * Holds a command string and an ear-side string, serialized by Gson as "cmd" and "earside".
 */
package melody.device.data

import com.oplus.melody.common.data.BtEventData

import com.google.gson.annotations.SerializedName

open class EarSideCommand : BtEventData {

    @SerializedName("cmd")
    open var cmd: String? = null

    @SerializedName("earside")
    var earSide: String? = null

    /**
     * Either value may be null.
     */
    constructor(cmd: String?, earSide: String?) {
        this.cmd = cmd
        this.earSide = earSide
    }
}
