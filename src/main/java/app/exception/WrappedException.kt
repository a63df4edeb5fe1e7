/*
 * Exception that always takes both a message and a cause.
 */
package app.exception

class WrappedException : Exception {

    constructor(message: String, cause: Throwable) : super(message, cause)

}
