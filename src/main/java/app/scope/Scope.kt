/*
 * Holds a random string id plus the linked definition keys, registered instance holders,
 * qualifiers and callbacks of one scope. Two scopes are equal only when their ids match, whatever
 * their contents.
 */
package app.scope

import app.classname.ClassNameCache
import app.qualifier.ByteConversions
import app.qualifier.Qualifier
import instance.DefinitionKey
import instance.InstanceHolder
import java.security.SecureRandom
import java.util.UUID

class Scope(i: Int) {
    val scopeId: String
    val linkedDefinitions = LinkedHashSet<DefinitionKey<*>>()
    val instances = LinkedHashMap<String, InstanceHolder<*>>()
    val qualifiers = linkedSetOf<Qualifier>()
    val callbacks = ArrayList<Any>()

    constructor() : this(0)

    init {
        // 生成随机的版本 4 UUID 作为标识
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        // Keeps the low four bits and sets the high nibble to 4, marking a version 4 UUID.
        bytes[6] = ((bytes[6].toInt() and 0x0f) or 0x40).toByte()
        // Sets the top two bits to 10, the variant bits of an RFC 4122 UUID.
        bytes[8] = ((bytes[8].toInt() and 0x3f) or 0x80).toByte()
        // Bytes 0–7 become the high 64 bits and bytes 8–15 the low 64 bits.
        val mostSignificantBits = ByteConversions.readLong(0, bytes)
        val leastSignificantBits = ByteConversions.readLong(8, bytes)
        scopeId = (if (mostSignificantBits == 0L && leastSignificantBits == 0L) UUID(0L, 0L) else UUID(mostSignificantBits, leastSignificantBits)).toString()
    }

    // 注册到 instances，键为 "类名:限定符:作用域限定符"
    fun register(holder: InstanceHolder<*>) {
        val bean = holder.beanDefinition
        val className = bean.type
        val qualifierName = bean.qualifier?.value ?: ""
        // With type Foo, no qualifier and scope qualifier S, the key is "Foo::S". A second holder
        // with the same key replaces the first one in the map.
        val key = "${ClassNameCache.getClassName(className)}:${qualifierName}:${bean.scopeQualifier}"
        instances[key] = holder
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Scope) return false
        return scopeId == other.scopeId
    }

    override fun hashCode(): Int {
        return scopeId.hashCode()
    }
}
