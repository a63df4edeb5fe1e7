package app.earphone3

import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.model.net.MelodyNetClient
import com.oplus.melody.model.net.data.FirmwareInfoDO
import com.oplus.melody.model.repository.earphone.EarToneDTO
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import java.util.function.Function

/**
 * Maps values the earphone reports, picked by kind. Kind 24: one ear tone byte of the earphone's
 * tone list to its DTO; the low seven bits are the tone id and the top bit marks the tone in use
 * (e.g. 0x83 is tone 3, in use). Kind 7: the firmware info answer (JSON text) that [client]
 * returned to its FirmwareInfoDO. Kinds 22 and 23: an EarStatusDTO's box and right statuses.
 */
class EarToneMapper(val kind: Int) : Function<Any?, Any?> {
    /** The net client whose answer kind 7 maps; null for the other kinds. */
    @JvmField
    var client: MelodyNetClient? = null

    constructor(client: MelodyNetClient, kind: Int) : this(kind) {
        this.client = client
    }

    override fun apply(value: Any?): Any? {
        return when (kind) {
            24 -> {
                val raw = (value as Number).toInt()
                EarToneDTO().apply {
                    id = raw and 0x7F
                    setSelect((raw shr 7) and 1)
                }
            }
            7 -> JsonUtils.parseDataObject(FirmwareInfoDO::class.java, value as String?)
            // The box's and the right earbud's status of an ear status (the left's: ApiResultMapper 26).
            22 -> (value as EarStatusDTO).boxStatus
            23 -> (value as EarStatusDTO).rightStatus
            else -> throw IllegalArgumentException("EarToneMapper kind $kind")
        }
    }
}
