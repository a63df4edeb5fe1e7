package app.ai.helpers

import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO
import java.text.SimpleDateFormat
import java.util.Locale

/** The time format of the tip-clean logs, and the log text of the tip-clean list. */
object DateFormats {
    @JvmField
    val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /** Each entry as its masked address and whether cleaning is on, e.g. "[**:12=true]". */
    @JvmStatic
    fun toLogString(value: Any?): String {
        val list = value as List<*>?
        if (list == null) {
            return "null"
        }
        return list.joinToString(prefix = "[", postfix = "]") {
            val dto = it as HeadsetTipCleanDTO?
            if (dto == null) "null" else LogUtil2.maskAddress(dto.address) + "=" + dto.enable
        }
    }
}
