package app.mapping

import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * Takes an earphone to one of its values; kind picks the value. 21: the connection state (2 is
 * connected). 24: the sleep detection (timed pause) switch status (1 is on). No earphone gives
 * null.
 */
class EarphoneValueFunction(private val kind: Int) : java.util.function.Function<EarphoneDTO?, Int?> {

    override fun apply(earphone: EarphoneDTO?): Int? {
        if (earphone == null) {
            return null
        }
        return when (kind) {
            21 -> earphone.connectionState
            24 -> earphone.sleepDetectionStatus
            else -> throw IllegalArgumentException("EarphoneValueFunction kind $kind")
        }
    }
}
