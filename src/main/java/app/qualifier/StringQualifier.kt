/*
 * Names a qualifier with a plain string; two instances are equal when their strings match, and
 * they hash and print as that string.
 */
package app.qualifier

class StringQualifier(override val value: String) : Qualifier {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringQualifier) return false
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String = value
}
