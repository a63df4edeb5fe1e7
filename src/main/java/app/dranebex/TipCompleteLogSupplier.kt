package app.dranebex

import app.ai.helpers.DtoFormatter
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO
import java.util.function.Supplier

/**
 * Log text of a completed tip clean, built only when get() is called: the masked address, the
 * completion time and the clean entry of that address, if any.
 */
class TipCompleteLogSupplier(
    val address: String,
    val timestampMillis: Long,
    val cleanData: HeadsetTipCleanDTO?
) : Supplier<Any> {

    override fun get(): Any {
        return "completeTipClean address:" + LogUtil2.maskAddress(address) + " currentTime:" +
            timestampMillis + " tipCleanData:" + DtoFormatter.format(cleanData)
    }
}
