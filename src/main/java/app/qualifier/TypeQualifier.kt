/*
 * Names a qualifier with the class name of a KClass, read through ClassNameCache; equality, hash
 * and text all depend on that name.
 */
package app.qualifier

import app.classname.ClassNameCache
import kotlin.reflect.KClass

class TypeQualifier(type: KClass<*>) : Qualifier {
    override val value: String = with(ClassNameCache) { type.className }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check means a StringQualifier with the same text is never equal to a
        // TypeQualifier.
        if (other?.javaClass != TypeQualifier::class.java) return false
        other as TypeQualifier
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String = value
}
