package errors

/** Receives the error a failed request ends with. */
fun interface ErrorSink {
    fun onError(error: Throwable)
}
