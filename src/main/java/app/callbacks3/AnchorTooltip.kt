/*
 * Anchors a popup tooltip to a view. showAt records the anchor, its window Y position and the show
 * time, then registers preDrawListener on the anchor's ViewTreeObserver. isFullyVisible reports
 * whether the anchor is unclipped at the top and sits below the window's top edge. Calling showAt
 * with null unregisters the listener from the previous anchor, clears it and cancels any pending
 * dismissRunnable on the main-thread handler.
 */
package app.callbacks3

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import app.debug.messages.ActionRunnable
import com.oplus.melody.common.util.LogUtil2
import popup.PopupDialog

class AnchorTooltip constructor(context: Context?) : PopupDialog(context, 0) {
    @JvmField
    var tooltipShown = false
    @JvmField
    var anchorView: View? = null
    @JvmField
    var anchorY = 0
    @JvmField
    var showTimeMillis: Long = 0

    /** Cleared by the pre-draw listener when the anchor moves and the tooltip is hidden. */
    @JvmField
    var K = false

    /**
     * Reused buffer for getLocationInWindow, where index 1 holds the Y coordinate.
     */
    @JvmField
    val locationBuffer: IntArray = IntArray(2) { 0 }
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())
    @JvmField
    val dismissRunnable: ActionRunnable = ActionRunnable(12, this)
    val preDrawListener: AnchorPositionListener = AnchorPositionListener(this)

    /**
     * The anchor counts as visible only when its visible rect starts at its own top, has a
     * positive bottom, and its window Y is above 0. An anchor scrolled partly under the top edge
     * gets rect.top > 0 and fails. With no anchor the Rect stays all zero, so the result is false.
     */
    fun isFullyVisible(): Boolean {
        val rect = Rect()
        anchorView?.getLocalVisibleRect(rect)
        anchorView?.getLocationInWindow(locationBuffer)
        val y = locationBuffer[1]
        val visible = rect.top == 0 && rect.bottom > 0 && y > 0
        if (!visible) {
            LogUtil2.warn(
                "MelodyCOUIToolTips",
                "isFullVisibleRect = false, rect: $rect, y: $y"
            )
        }
        return visible
    }

    /** Whether the anchor is still fully visible, so the tooltip may show there again. */
    fun isAnchorVisible(): Boolean = isFullyVisible()

    override fun showAt(view: View?) {
        LogUtil2.debugLazy("MelodyCOUIToolTips") { "showAt view: $view" }
        val listener = this.preDrawListener
        if (view != null) {
            showTimeMillis = System.currentTimeMillis()
            anchorView = view
            view.getLocationInWindow(locationBuffer)
            anchorY = locationBuffer[1]
            // Stop here once the listener is registered; otherwise fall through and reset
            if (anchorView?.viewTreeObserver?.also { it.addOnPreDrawListener(listener) } != null) {
                return
            }
        }
        // Reached only for a null view.
        anchorView?.viewTreeObserver?.removeOnPreDrawListener(listener)
        anchorView = null
        handler.removeCallbacks(dismissRunnable)
    }
}
