package app.detail

/**
 * A detail row's listener for one value that its earphone reports.
 */
fun interface DetailItemCallback {
    fun onValueChanged(value: Any?)
}
