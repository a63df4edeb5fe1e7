package app.async

import java.util.concurrent.CompletionException
import java.util.concurrent.ExecutionException

/**
 * Builds the app's unchecked failures, each carrying an error code: 0 for a plain failure, other
 * codes (e.g. 404, 409, 501, 1001-1003) for the cases callers tell apart.
 */
object ErrorFactory {

    class CodedException(val code: Int, message: String?, cause: Throwable? = null) :
        RuntimeException(message, cause)

    @JvmStatic
    fun create(code: Int, message: String?): RuntimeException = CodedException(code, message)

    @JvmStatic
    fun create(code: Int, cause: Throwable?): RuntimeException = CodedException(code, cause?.toString(), cause)

    @JvmStatic
    fun build(code: Int, message: String?): RuntimeException = create(code, message)

    @JvmStatic
    fun createError(code: Int, message: String?): RuntimeException = create(code, message)

    @JvmStatic
    fun createException(code: Int, message: String?): RuntimeException = create(code, message)

    @JvmStatic
    fun newError(code: Int, message: String?): RuntimeException = create(code, message)

    @JvmStatic
    fun newException(code: Int, message: String?): RuntimeException = create(code, message)

    /** Strips the CompletionException/ExecutionException wrappers that futures add. */
    @JvmStatic
    fun unwrap(error: Throwable?): Throwable? {
        var current = error
        while ((current is CompletionException || current is ExecutionException) && current.cause != null) {
            current = current.cause
        }
        return current
    }

    /** The code of a failure built here (looked up through future wrappers); 0 for any other. */
    @JvmStatic
    fun getErrorCode(error: Throwable?): Int = (unwrap(error) as? CodedException)?.code ?: 0
}
