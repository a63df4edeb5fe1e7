/*
 * Keeps one shared ThrowableSupport instance, created when the holder first loads.
 */
package app.suppress

import app.support.ThrowableSupport

object ThrowableSupportHolder {

    @JvmField
    val instance: ThrowableSupport = ThrowableSupport()
}
