/*
 * Exception that is always created with a message and no cause.
 */
package app.exception

class ErrorException : Exception {

    constructor(message: String) : super(message)

}
