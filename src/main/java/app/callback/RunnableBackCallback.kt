/*
 * Adapts a Runnable to a back-invoked callback; each back event runs it, whatever mode holds.
 */
package app.callback

import android.window.OnBackInvokedCallback

class RunnableBackCallback(val runnable: Runnable, val mode: Int) : OnBackInvokedCallback {
    override fun onBackInvoked() {
        if (mode == 0) {
            runnable.run()
        } else {
            runnable.run()
        }
    }
}
