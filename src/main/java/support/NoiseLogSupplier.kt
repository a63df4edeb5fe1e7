package support

import java.util.function.Supplier

/** Builds a noise control log line only when it is written; [kind] picks the message. */
class NoiseLogSupplier(@JvmField val kind: Int, @JvmField val target: Any?) : Supplier<String> {

    override fun get(): String = when (kind) {
        // A noise mode item is about to be added to the one space noise card.
        12 -> "updateNoiseModes add item, preference=$target"
        else -> "kind $kind: $target"
    }
}
