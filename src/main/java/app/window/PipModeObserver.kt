package app.window

import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer

/**
 * Observers subscribe to picture-in-picture mode changes; a listener added here should be removed
 * with the same instance.
 */
interface PipModeObserver {
    /**
     * Adds a listener that observes changes to picture-in-picture mode.
     * @param listener the listener.
     * @see removeOnPictureInPictureModeChangedListener
     */
    fun addOnPictureInPictureModeChangedListener(listener: Consumer<PictureInPictureModeChangedInfo>)

    /**
     * Removes a listener that observes changes to picture-in-picture mode.
     * @param listener the listener.
     * @see addOnPictureInPictureModeChangedListener
     */
    fun removeOnPictureInPictureModeChangedListener(listener: Consumer<PictureInPictureModeChangedInfo>)
}
