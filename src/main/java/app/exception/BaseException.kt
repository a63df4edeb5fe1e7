/*
 * Open exception base with message, message-plus-cause and cause-only constructors.
 */
package app.exception

open class BaseException : Exception {

    constructor(message: String) : super(message) {}

    constructor(message: String, cause: Throwable) : super(message, cause) {}

    constructor(cause: Throwable) : super(cause) {}

}
