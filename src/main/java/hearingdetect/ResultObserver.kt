package hearingdetect

/** Receives the result of an asynchronous hearing detection step. */
fun interface ResultObserver {
    fun onResult(value: Any?)
}
