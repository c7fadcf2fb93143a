/*
 * Growable buffer of Longs that is filled during decoding and turned into a ULongArray by build,
 * which keeps only the first size entries.
 */
package serial.unsigned

class LongArrayBuilder : PrimitiveArrayBuilder() {
    lateinit var data: LongArray
    var size: Int = 0

    override fun builderSize(): Int = size

    override fun ensureCapacity(requiredCapacity: Int) {
        if (data.size < requiredCapacity) {
            val doubledSize = data.size * 2
            // Grows to the larger of double the length and requiredCapacity. A length of 10 gives
            // 20 for a request of 11, and 25 for a request of 25.
            val newSize = if (requiredCapacity < doubledSize) doubledSize else requiredCapacity

            val newArray = LongArray(newSize) { data.getOrElse(it) { 0L } }
            data = newArray
        }
    }

    override fun build(): Any = data.copyOf(size).toULongArray()
}
