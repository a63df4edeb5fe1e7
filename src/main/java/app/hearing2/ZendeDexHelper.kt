package app.hearing2

import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.util.Collections

/**
 * Shared state and callbacks of the spatial audio (ZendeDex) page: the spatializer type found for
 * each earphone, and whether its hi-res audio is on (the two do not run together).
 */
object ZendeDexHelper {

    /** Told how the user answered a notice about switching spatial audio. */
    interface ZendeDexCallback {
        fun onConfirmed()

        fun onCancelled()

        /**
         * The command the notice sends when confirmed succeeded; the confirmed step goes on from
         * there.
         */
        fun onSuccess() {
            onConfirmed()
        }
    }

    /** The spatializer type found for each earphone address. */
    @JvmField
    val spatialTypes: MutableMap<String?, Int?> = Collections.synchronizedMap(HashMap())

    /** Hi-res (high tone quality) is on for the earphone at [address]. */
    @JvmStatic
    fun isHiResOpen(address: String?): Boolean {
        val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address) ?: return false
        return earphone.highToneQualityStatus == 1
    }
}
