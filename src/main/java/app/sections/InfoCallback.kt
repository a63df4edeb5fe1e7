package app.sections

/**
 * Answer to a device information query of a processor: the query's request id and the
 * information asked for (upgrade, version or battery information).
 */
fun interface InfoCallback {
    fun onResult(requestId: String?, info: Any?)
}
