package app.collectlogs

import java.util.function.Function

/**
 * Ends a log collection that failed or whose result handling threw: the collect-logs screen shows
 * the generic failure. Kind 0 is the collect-logs screen.
 */
class CollectFailureHandler(private val kind: Int, private val fragment: CollectLogsFragment) : Function<Throwable, Void?> {
    override fun apply(error: Throwable): Void? {
        fragment.onCollectFailed(fragment.getErrorMessage(-1), "kind: $kind, error: $error")
        return null
    }
}
