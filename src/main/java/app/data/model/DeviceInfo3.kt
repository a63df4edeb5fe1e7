package app.data.model

import com.oplus.melody.common.data.BtEventData
import f4.b_2

/**
 * Every field is nullable except supportIds, which starts as an empty list.
 */
class DeviceInfo3 : BtEventData() {
    @b_2("batteries")
    var batteries: String? = null
    @b_2("color")
    var color: String? = null
    @b_2("lsn")
    var lsn: String? = null
    @b_2("name")
    var name: String? = null
    @b_2("rsn")
    var rsn: String? = null
    @b_2("sn")
    var sn: String? = null
    @b_2("versions")
    var versions: String? = null
    /**
     * supportIds is a val, so callers fill this list rather than replace it.
     */
    @b_2("supportIds")
    val supportIds: MutableList<String> = ArrayList()
}
