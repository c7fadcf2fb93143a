/*
 * Treats a slice of an array, length elements starting at offset, as a list: comparing it
 * element-wise with equals, rendering it as text, or nulling out an index range.
 */
package app.helpers

fun rangeEquals(data: Array<Any?>, offset: Int, length: Int, other: List<*>): Boolean {
    if (length == other.size) {
        for (i in 0 until length) {
            if (data[offset + i] != other[i]) return false
        }
        return true
    }
    return false
}

fun rangeToString(data: Array<Any?>, offset: Int, length: Int, collection: Collection<*>): String {
    val buffer = StringBuilder(2 + 3 * length)
    buffer.append('[')
    for (i in 0 until length) {
        if (i > 0) buffer.append(", ")
        val element = data[offset + i]
        // A slot holding the collection itself prints a marker, avoiding endless recursion through
        // its toString.
        if (element === collection)
            buffer.append("(this Collection)")
        else
            buffer.append(element)
    }
    return buffer.append(']').toString()
}

fun clearRange(data: Array<Any?>, fromIndex: Int, toIndex: Int) {
    for (index in fromIndex until toIndex) {
        data[index] = null
    }
}
