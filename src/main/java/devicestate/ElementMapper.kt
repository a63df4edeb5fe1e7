package devicestate

import com.oplus.melody.btsdk.api.data.MultiConnectInformationElement
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import java.util.function.Function

/**
 * Turns one linked device that the earphone reported into the element of the multi-connect state.
 * The copy goes through JSON: JsonUtils.translateName maps the element's mAddress, mDeviceName,
 * ... fields to the reported address, deviceName, ... names.
 */
class ElementMapper(val kind: Int) : Function<Any?, MultiConnectStateDTO.Element?> {

    override fun apply(value: Any?): MultiConnectStateDTO.Element? {
        val element = value as MultiConnectInformationElement
        return JsonUtils.fromJson(JsonUtils.toJsonString(element), MultiConnectStateDTO.Element::class.java)
    }
}
