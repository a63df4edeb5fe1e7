package com.oplus.melody.alive.component.clicktakephoto

/** Log text builders. */
object MessageBuilders {
    /** first label, first value, second label, second value, then the third label, open for more. */
    @JvmStatic
    fun build(first: Any?, second: Any?, firstLabel: String, secondLabel: String, thirdLabel: String): StringBuilder =
        StringBuilder(firstLabel).append(first).append(secondLabel).append(second).append(thirdLabel)
}
