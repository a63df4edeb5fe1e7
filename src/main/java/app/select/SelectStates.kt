@file:JvmName("SelectStates")

package app.select

import app.misc.Symbol

/**
 * State in which registering starts a new list of handles.
 */
@JvmField
public val STATE_REG: Symbol = Symbol(14, "STATE_REG")

/**
 * Completed state; further registration is refused.
 */
@JvmField
public val STATE_COMPLETED: Symbol = Symbol(14, "STATE_COMPLETED")

/**
 * Cancelled state, set by [SelectImpl.d].
 */
@JvmField
public val STATE_CANCELLED: Symbol = Symbol(14, "STATE_CANCELLED")
