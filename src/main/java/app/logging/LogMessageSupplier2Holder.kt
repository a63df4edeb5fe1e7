package app.logging

import app.hearing3.HearingEnhanceDetectFragment
import java.util.function.Supplier

/**
 * Lazily built log message; [kind] selects the text. Kind 13 logs the enhance data map that the
 * detect complete page receives, with the detection id of [fragment].
 */
class LogMessageSupplier2Holder(val kind: Int, val fragment: Any?, val value: Any?) : Supplier<Any?> {
    override fun get(): Any? {
        return when (kind) {
            else -> "onEnhanceDataMapChanged, mDetectionId: " +
                (fragment as HearingEnhanceDetectFragment).detectionId + ", enhanceDataDTOMap: " + value
        }
    }
}
