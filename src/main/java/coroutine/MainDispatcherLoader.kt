package coroutine

import java.util.Arrays
import java.util.ServiceConfigurationError
import lc.v_2
import coroutines.android.b_2

/**
 * The list is built once, when the object is first accessed. A failure there surfaces on that
 * first access.
 */
object MainDispatcherLoader {
    @JvmField
    val services: Collection<v_2>

    init {
        // fixed set of implementations; a failure while creating them is reported as a service error
        val iterator = try {
            Arrays.asList<v_2>(b_2()).iterator()
        } catch (e: Throwable) {
            throw ServiceConfigurationError(e.message, e)
        }
        // The list always holds exactly the one implementation created above.
        services = iterator.asSequence().toList()
    }
}
