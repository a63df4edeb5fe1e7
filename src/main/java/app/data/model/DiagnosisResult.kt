package app.data.model

import com.oplus.melody.common.data.BtEventData
import com.google.gson.annotations.SerializedName

/**
 * The device information that a diagnosis reports: the earphone's address and id, whether it is
 * connected ("1") or not ("0"), and one detail entry per device.
 */
class DiagnosisResult : BtEventData() {
    @SerializedName("address")
    var address: String? = null
    @SerializedName("deviceId")
    var mDeviceId: String? = null
    @SerializedName("status")
    var status: String? = null
    @SerializedName("detail")
    val detail: MutableList<DeviceInfo3> = ArrayList()
}
