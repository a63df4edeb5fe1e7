/*
 * Wraps a Waiter; toString shows it as WaiterEB(waiter).
 */
package app.channel

import kotlinx.coroutines.Waiter

class WaiterHolder(@JvmField val waiter: Waiter) {
    override fun toString(): String = "WaiterEB($waiter)"
}
