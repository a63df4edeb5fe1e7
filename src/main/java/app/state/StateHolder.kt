/*
 * Holds one StateStore and an enabled flag that starts true.
 */
package app.state

import app.upgrade.StateStore

class StateHolder {
	val store: StateStore = StateStore()

	var enabled = true
}
