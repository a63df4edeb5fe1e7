/*
 * Declares registering on a segment and attempting a select with a result.
 */
package app.select

import kotlin.Unit

public interface SelectClause<out R : Any?> {
    fun onRegister(segment: Unit?)

    fun trySelect(clauseObject: Any?, result: Any?): Boolean
}
