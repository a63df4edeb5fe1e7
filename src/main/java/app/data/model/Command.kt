/*
 * Base message carrying the cmd name, empty by default.
 */
package app.data.model

import com.oplus.melody.common.data.BtEventData
import com.google.gson.annotations.SerializedName

open class Command(
    @SerializedName("cmd") var cmd: String = ""
) : BtEventData()
