package app.state

/**
 * A view part that follows a numeric state and can be asked to refresh itself.
 */
interface StateController {
    fun onStateChanged(state: Int)

    fun refresh()
}
