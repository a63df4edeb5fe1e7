/*
 * Serializes a map as a flag byte 0, an int count and then key/value objects in turn. On reading,
 * `readResolve` replaces the wrapper with the rebuilt map, so deserialization yields the map
 * itself.
 */
package serial

import maps.EmptyMapHolder
import app.hearing2.SessionCallbacks
import java.io.Externalizable
import java.io.IOException
import java.io.InvalidObjectException
import java.io.ObjectInput
import java.io.ObjectOutput

class SerializableMap : Externalizable {
    @JvmField
    var data: Any?

    constructor() {
        // Deserialization uses this no-arg constructor; `readExternal` then overwrites the empty
        // holder.
        data = EmptyMapHolder.INSTANCE
    }

    // Leaves the map unset; readExternal fills it in.
    constructor(@Suppress("UNUSED_PARAMETER") unused: Int) {
        data = null
    }

    private fun readResolve(): Any? {
        return data
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    override fun readExternal(input: ObjectInput) {
        val flags = input.readByte()
        // Only 0 is accepted, matching what `writeExternal` writes.
        if (flags != 0.toByte()) {
            throw InvalidObjectException(SessionCallbacks.concatWithInt(flags.toInt(), "Unsupported flags value: "))
        }
        val size = input.readInt()
        // Zero gives an empty map.
        if (size < 0) {
            throw InvalidObjectException("Illegal size value: $size.")
        }
        val map = MapAssembler<Any?, Any?>(size)
        for (i in 0 until size) {
            val key = input.readObject()
            val value = input.readObject()
            map.put(key, value)
        }
        data = map.build()
    }

    @Throws(IOException::class)
    override fun writeExternal(output: ObjectOutput) {
        output.writeByte(0)
        // For example, {a=1} is written as 0, 1, "a", 1 in iteration order.
        val map = data as Map<*, *>
        val size: Int = map.size
        output.writeInt(size)
        for ((key, value) in map) {
            output.writeObject(key)
            output.writeObject(value)
        }
    }

    companion object {
        private const val serialVersionUID: Long = 0L
    }
}
