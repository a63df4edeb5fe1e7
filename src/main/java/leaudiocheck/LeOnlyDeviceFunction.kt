package leaudiocheck

import com.oplus.melody.leaudio.model.LeAudioRepository
import java.util.function.Function

/**
 * Asks the LE audio repository about the earphone at address. Kind 2: whether it is an LE-only
 * device (one the device cards leave out).
 */
class LeOnlyDeviceFunction(private val address: String?, private val kind: Int) : Function<LeAudioRepository, Boolean> {
    override fun apply(repository: LeAudioRepository): Boolean = when (kind) {
        2 -> repository.isLeOnlyDevice(address)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
