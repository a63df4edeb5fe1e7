package app.support

/**
 * Throwable helpers that go through the platform API.
 */
class ThrowableSupport {
    /** Records [exception] as suppressed by [cause]. */
    fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
