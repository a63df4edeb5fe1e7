package zenmode.scene

/** A pending zen mode request: when its posted task runs, the request's callback is told it completed. */
interface RequestCallback2 {
    val callback: Completion

    fun interface Completion {
        fun onComplete()
    }
}
