package app.log

import java.util.function.Supplier

/**
 * Builds the codec change log line lazily. Kind 4 is the only kind callers pass: the codec
 * change seen while hi-res is open or closed.
 */
class CodecLogSupplier(
    private val codec: Int,
    private val kind: Int,
    private val hiResOpened: Boolean
) : Supplier<String> {
    override fun get(): String {
        return when (kind) {
            4 -> "onCodecChanged codec=$codec, hiResOpened=$hiResOpened"
            else -> "codec=$codec, kind=$kind, flag=$hiResOpened"
        }
    }
}
