package zenmode.scene

/**
 * A zen-mode download request whose progress is shown on the main thread: callback runs there
 * once the progress has been stored.
 */
interface RequestCallback2 {
    val callback: Completion

    fun interface Completion {
        fun onComplete()
    }
}
