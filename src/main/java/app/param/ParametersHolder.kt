/*
 * Keeps an ordered list of argument values and a cursor, so that lookups by class use the values
 * in order. Equality and hashing depend only on the values, not on the cursor.
 */
package app.param

import kotlin.reflect.KClass

class ParametersHolder(val values: MutableList<Any?> = mutableListOf()) {

    var index: Int = 0

    // 先取当前下标处的匹配值并前移下标，否则在全部参数中查找第一个匹配值
    fun firstMatching(kClass: KClass<*>): Any? {
        if (values.isEmpty()) return null
        val current: Any? =
                if (kClass.isInstance(values[index])) values[index]
                else null
        // The cursor stops at the last index, so with two String values and index 1 every later
        // call returns the second value.
        if (current != null && index < values.lastIndex) index++
        return current ?: values.firstOrNull { kClass.isInstance(it) }
    }

    override fun equals(other: Any?): Boolean =
            (this === other) || (other is ParametersHolder && values == other.values)

    override fun hashCode(): Int = values.hashCode() * 31

    override fun toString(): String = "DefinitionParameters${values.toList()}"
}
