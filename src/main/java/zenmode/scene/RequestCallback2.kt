package zenmode.scene

/** A pending zen mode request: when its posted task runs, the request's callback is told it completed. */
class RequestCallback2(@JvmField val callback: Callback) {
    fun interface Callback {
        fun onComplete()
    }
}
