@file:JvmName("SelectStates")

package app.select

import app.misc.d_2

/**
 * State in which registering starts a new list of handles.
 */
@JvmField
public val STATE_REG: d_2 = d_2(14, "STATE_REG")

/**
 * Completed state; further registration is refused.
 */
@JvmField
public val STATE_COMPLETED: d_2 = d_2(14, "STATE_COMPLETED")

/**
 * Cancelled state, set by [SelectImpl.d].
 */
@JvmField
public val STATE_CANCELLED: d_2 = d_2(14, "STATE_CANCELLED")
