/*
 * Declares a listener that receives an optional bundle result and a separate completion signal.
 */
package app.callback3

import android.os.Bundle

interface Callback {
    fun onComplete()

    fun onResult(bundle: Bundle?)
}
