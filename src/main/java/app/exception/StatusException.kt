/*
 * Exception that is always created with a message and no cause.
 */
package app.exception

class StatusException : Exception {

    constructor(message: String) : super(message)

}
