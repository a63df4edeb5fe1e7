package dispatch

/**
 * An action run later as separate steps; DispatchRunnable(1) performs one Step.
 */
class DeferredAction {

    class Step(private val action: Runnable) {
        fun perform() {
            action.run()
        }
    }
}
