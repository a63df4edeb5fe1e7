/*
 * Device description for a Bluetooth event. Each nullable string binds to the JSON key in its
 * annotation. supportIds starts as an empty list: the reference cannot be reassigned, but its
 * contents can change.
 */
package app.data.model

import com.oplus.melody.common.data.BtEventData
import com.google.gson.annotations.SerializedName

class DeviceInfo3 : BtEventData() {
    @SerializedName("batteries")
    var batteries: String? = null
    @SerializedName("color")
    var color: String? = null
    @SerializedName("lsn")
    var lsn: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("rsn")
    var rsn: String? = null
    @SerializedName("sn")
    var sn: String? = null
    @SerializedName("versions")
    var versions: String? = null
    @SerializedName("supportIds")
    val supportIds: MutableList<String> = ArrayList()
}
