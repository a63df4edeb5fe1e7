/*
 * Callback contract for state changes, refresh requests and an enabled check.
 */
package app.onespace

import app.sections.DispatchSupplier

interface StateCallback {
    fun onStateChanged(bool: DispatchSupplier)

    fun refresh()

    fun isEnabled(): Boolean
}
