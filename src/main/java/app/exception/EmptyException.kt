/*
 * Exception with no message or cause, built only without arguments.
 */
package app.exception

class EmptyException : Exception {

    constructor() : super() {}

}
