package com.oplus.melody.alive.component.clicktakephoto

/** Log text builders: a label, a value and the next label, open for more. */
object TextConcat {
    @JvmStatic
    fun builder(label: String, value: String?, nextLabel: String): StringBuilder =
        StringBuilder(label).append(value).append(nextLabel)
}
