/*
 * Gives one class two uses that share size and items. Mode 1 is a growable list of longs (addLong,
 * addAllLongs, getLongAt). Any other mode is a fixed-capacity object pool used as a stack
 * (acquire, release). Calling a method meant for the other mode fails with ClassCastException on
 * the items cast. The no-argument constructor makes a long list with room for 32.
 */
package pool

// Mode 1 keeps a growable long array; any other mode is a fixed-size object pool.
open class BasePool<T>(capacity: Int, mode: Int) {
    /**
     * Number of slots in use, which is also the index of the next free slot.
     */
    var size = 0
    var items: Any

    constructor() : this(32, 1)

    init {
        if (mode == 1) {
            this.items = LongArray(capacity)
        } else {
            // Only pool mode checks the capacity.
            if (capacity <= 0) {
                throw IllegalArgumentException("The max pool size must be > 0")
            }
            this.items = arrayOfNulls<Any>(capacity)
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun acquire(): T? {
        // Returns the most recently released instance, and clears its slot so the pool keeps no
        // reference to it.
        if (size <= 0) return null
        --size
        val array: Array<Any?> = items as Array<Any?>
        val instance = array[size] as T
        array[size] = null
        return instance
    }

    fun addAllLongs(nums: LongArray) {
        val newSize: Int = size + nums.size
        val array: LongArray = this.items as LongArray
        if (newSize > array.size) {
            // With room for 4 and size 3, adding 5 longs gives max(8, 8) = 8. Adding 2 gives
            // newSize 5 and max(8, 5) = 8.
            val newLen: Int = maxOf((array.size * 2), newSize)
            this.items = array.copyOf(newLen)
        }
        java.lang.System.arraycopy(nums, 0, this.items, this.size, nums.size)
        size = newSize
    }

    fun addLong(l: Long) {
        val curSize: Int = this.size
        val array: LongArray = this.items as LongArray
        if (curSize == array.size) {
            this.items = array.copyOf(array.size * 2)
        }
        val finalSize: Int = this.size
        (this.items as LongArray)[finalSize] = l
        this.size = finalSize + 1
    }

    fun getLongAt(index: Int): Long {
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("Invalid index " + index + ", size is " + size)
        }
        return (this.items as LongArray)[index]
    }

    @Suppress("UNCHECKED_CAST")
    open fun release(instance: T): Boolean {
        var i = 0
        val curSize: Int = this.size
        val array: Array<Any?> = this.items as Array<Any?>
        // Every pooled slot is checked by identity, so releasing the same instance twice throws.
        while (i < curSize) {
            if (array[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
            i++
        }
        val curSize2: Int = this.size
        // When the pool is full, the instance is not kept and false is returned.
        if (curSize2 >= array.size) {
            return false
        }
        array[curSize2] = instance
        this.size = curSize2 + 1
        return true
    }
}
