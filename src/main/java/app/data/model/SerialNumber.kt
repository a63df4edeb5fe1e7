/*
 * Wraps one sn string, empty by default, as BtEventData.
 */
package app.data.model

import com.oplus.melody.common.data.BtEventData
import com.google.gson.annotations.SerializedName

open class SerialNumber(
    @SerializedName("sn") var sn: String = ""
) : BtEventData()
