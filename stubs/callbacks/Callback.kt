// Part of the account network SDK stand-in (vendor SDK, not served): the log sink that its
// LoggingInterceptor writes to, one message a call.
package callbacks

interface Callback {
    fun F(msg: String)
}
