package app.action

import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.util.function.Supplier

/**
 * Suppliers keyed by a device address, by kind: 19 gives the earphone known for [address] (null
 * when none is), read off the main thread before the AlveRix switch checks it.
 */
class StringModifier(val kind: Int, val address: String?) : Supplier<EarphoneDTO?> {
    override fun get(): EarphoneDTO? {
        return when (kind) {
            19 -> EarphoneRepository2.getInstance().getEarphone(address)
            else -> throw IllegalArgumentException("StringModifier kind $kind")
        }
    }
}
