package app.mapper

import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO

/**
 * Maps a value of the multi-connection client; kind 18 gives the linked devices of a state, or
 * null when there is no state.
 */
class ApiClientMapper(val kind: Int) : java.util.function.Function<Any?, Any?>,
    androidx.arch.core.util.Function<Any?, Any?> {

    override fun apply(value: Any?): Any? = (value as MultiConnectStateDTO?)?.elements
}
