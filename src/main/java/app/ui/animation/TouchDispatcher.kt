package app.ui.animation

import android.view.MotionEvent

/**
 * Interface for forwarding touch events.
 */
public interface TouchDispatcher {
    /**
     * Dispatches the given touch event.
     * @param motionEvent the touch event.
     * @return the dispatch result.
     */
    fun dispatchTouchEvent(motionEvent: MotionEvent?): Boolean
}
