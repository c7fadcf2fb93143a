/*
 * Compares and hashes Bundles by content, recursing into nested Bundles and checking object and
 * primitive arrays element by element. deepEquals stops early on the same instance or differing
 * sizes, then needs each key here to have an equal value in the other.
 */
package app.helpers

import android.os.Bundle

fun Bundle.deepEquals(other: Bundle): Boolean = when {
    this === other -> true
    size() != other.size() -> false
    else -> keySet().all {
        val left = get(it)
        val right = other[it]

        when {
            // A null value here and a missing key in the other both read as null, so they count as
            // equal.
            left === right -> true
            left == right -> true
            left == null && right != null -> false
            left != null && right == null -> false
            left is Bundle && right is Bundle -> left.deepEquals(right)
            // Arrays only match by reference under ==, so same-content arrays land here; differing
            // kinds such as IntArray and LongArray end in false.
            left is Array<*> && right is Array<*> -> left.contentDeepEquals(right)
            left is ByteArray && right is ByteArray -> left.contentEquals(right)
            left is ShortArray && right is ShortArray -> left.contentEquals(right)
            left is IntArray && right is IntArray -> left.contentEquals(right)
            left is LongArray && right is LongArray -> left.contentEquals(right)
            left is FloatArray && right is FloatArray -> left.contentEquals(right)
            left is DoubleArray && right is DoubleArray -> left.contentEquals(right)
            left is CharArray && right is CharArray -> left.contentEquals(right)
            left is BooleanArray && right is BooleanArray -> left.contentEquals(right)
            else -> false
        }
    }
}

fun Bundle.deepHashCode(): Int = keySet().fold(1) { acc, key ->
    val value = get(key)
    // Each value is folded as acc*31 plus its content hash, with null adding 0; e.g. values 5 then
    // 7 give (1*31+5)*31+7 = 1123.
    acc * 31 + when (value) {
        is Bundle -> value.deepHashCode()
        is Array<*> -> value.contentDeepHashCode()
        is ByteArray -> value.contentHashCode()
        is ShortArray -> value.contentHashCode()
        is IntArray -> value.contentHashCode()
        is LongArray -> value.contentHashCode()
        is FloatArray -> value.contentHashCode()
        is DoubleArray -> value.contentHashCode()
        is CharArray -> value.contentHashCode()
        is BooleanArray -> value.contentHashCode()
        else -> value?.hashCode() ?: 0
    }
}
