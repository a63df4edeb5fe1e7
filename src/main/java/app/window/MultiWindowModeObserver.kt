package app.window

import androidx.core.app.MultiWindowModeChangedInfo
import androidx.core.util.Consumer

/**
 * Observers subscribe to multi-window mode changes; a listener added here should be removed with
 * the same instance.
 */
interface MultiWindowModeObserver {
    /**
     * Adds a listener that observes changes to multi-window mode.
     * @param listener the listener.
     * @see removeOnMultiWindowModeChangedListener
     */
    fun addOnMultiWindowModeChangedListener(listener: Consumer<MultiWindowModeChangedInfo>)

    /**
     * Removes a listener that observes changes to multi-window mode.
     * @param listener the listener.
     * @see addOnMultiWindowModeChangedListener
     */
    fun removeOnMultiWindowModeChangedListener(listener: Consumer<MultiWindowModeChangedInfo>)
}
