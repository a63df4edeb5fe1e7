package app.guide

import android.view.ViewTreeObserver
import app.func.ZeroArgFunction

/** Runs action on every layout of the view it is added to (kind 0: a guide page's height). */
class GlobalLayoutListener(val kind: Int, val action: ZeroArgFunction) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        action.invoke()
    }
}
