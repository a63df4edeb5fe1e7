package app.select

import Mb.y_2

/**
 * SelectImpl implements this; its trySelect answers from tryRegister.
 */
public interface SelectClause<out R : Any?> {
    fun onRegister(segment: y_2?)

    fun trySelect(clauseObject: Any?, result: Any?): Boolean
}
