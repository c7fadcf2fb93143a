package app.pool

import app.pooling.Poolable

/**
 * Simple object pool.
 *
 *
 * This code does **not** use synchronization, or thread-safe data structures.
 *
 * @param maxSize the maximum number of objects that can be in the pool
 */
class ObjectPool(
    maxSize: Int = 256,
) {
    /**
     * Runs before the array below is allocated, because initializers run in declaration order; a
     * negative size would otherwise fail in arrayOfNulls and zero would give a pool that never
     * holds anything.
     */
    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
    }

    private val pool = arrayOfNulls<Any?>(maxSize)

    private var size = 0

    /**
     * Get an object from the pool or null if the pool is empty.
     *
     * @return the pooled object or null
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> acquire(): T? {
        // Last in, first out: the most recently released object is handed out first.
        return if (size > 0) {
            val last = size - 1
            // Unchecked cast: the caller must ask for the type that was released, or a
            // ClassCastException surfaces where the result is used.
            val element = pool[last] as T
            // Clears the slot so the pool stops referencing an object it has handed out.
            pool[last] = null
            size--
            element
        } else {
            null
        }
    }

    /**
     * Release the object to the pool.
     *
     * @param instance the object to release
     */
    fun release(instance: Poolable) {
        // When full, the instance is silently dropped and duplicates are not checked.
        if (size < pool.size) {
            pool[size] = instance
            // put at 'end'
            size++
        }
    }

    /**
     * Tries to release the object back to the pool.
     *
     * @param instance the object to release
     * @return true if the object could be added to the pool or false if the pool is full
     */
    fun tryRelease(instance: Any): Boolean {
        // check if already in the object pool
        for (index in 0..<size) {
            // Identity check over every pooled slot; a second release of the same instance throws
            // IllegalStateException.
            if (pool[index] === instance) {
                error("Already in the pool!")
            }
        }
        if (size < pool.size) {
            pool[size] = instance
            // put at 'end'
            size++
            return true
        }

        return false
    }
}
