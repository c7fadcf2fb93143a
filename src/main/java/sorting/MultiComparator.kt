/*
 * A single Comparator<Any> whose ordering is chosen by the integer kind fixed at construction, so
 * one class can serve many sort orders over different element types. Each branch casts both
 * arguments to the type it expects, so using a kind with the wrong element type throws
 * ClassCastException. Results follow the usual sign contract of negative, zero or positive.
 */
package sorting

import android.media.MediaCodecInfo
import android.util.Size
import callback.CallbackList
import capture.ErrorCallback
import com.jallelor.sdk.core.camera2.float_
import com.jallelor.sdk.core.exception.case_
import com.jallelor.sdk.core.exception.for_
import java.io.File
import kotlin.math.sign
import layout.LayoutNode
import limits.Limits
import state.ExitState

// Single comparator whose ordering is selected by [kind].
class MultiComparator(val kind: Int) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int = when (kind) {
        0 -> case_.a(a as String, b as String)
        1 -> for_.new_.a(a as MediaCodecInfo, b as MediaCodecInfo)
        2 -> (a as ErrorCallback).name.compareTo((b as ErrorCallback).name)
        // Compares the integer before the first colon. For example, "10:a" against "9:b" gives 1.
        // A prefix that is not an integer throws NumberFormatException.
        3 -> (a as String).split(":")[0].toInt() - (b as String).split(":")[0].toInt()
        4 -> {
            val left = a as ByteArray
            val right = b as ByteArray
            // Shorter arrays sort first. Arrays of equal length return the first nonzero
            // difference of signed bytes, or 0 if all bytes match; for example, [1,5] against
            // [1,3] gives 2.
            if (left.size != right.size) {
                left.size - right.size
            } else {
                left.indices.firstNotNullOfOrNull { index ->
                    val difference = left[index] - right[index]
                    difference.takeIf { it != 0 }
                } ?: 0
            }
        }
        // The arguments are swapped, so files with a larger lastModified, meaning newer files,
        // come first.
        5 -> (b as File).lastModified().compareTo((a as File).lastModified())
        6 -> (a as CallbackList).name.compareTo((b as CallbackList).name)
        7 -> {
            val left = (a as LayoutNode).layoutDelegate.outer.zIndex
            val right = (b as LayoutNode).layoutDelegate.outer.zIndex
            // Lower zIndex sorts first, and equal zIndex values are ordered by depth().
            if (left == right) a.depth().compareTo((b as LayoutNode).depth()) else left.compareTo(right)
        }
        // The arguments are swapped, so file names sort in descending order.
        8 -> (b as File).name.compareTo((a as File).name)
        // Only the first Limits.PREFIX_LENGTH characters are compared, and a name shorter than
        // that throws StringIndexOutOfBoundsException.
        9 -> (a as File).name.substring(0, Limits.PREFIX_LENGTH)
            .compareTo((b as File).name.substring(0, Limits.PREFIX_LENGTH))
        10 -> float_.a(a as Size, b as Size)
        // Orders pairs by second minus first. For example, (2,5) has span 3 and sorts before
        // (0,10), which has span 10.
        11 -> {
            val left = a as Pair<*, *>
            val right = b as Pair<*, *>
            (left.second as Number).toInt() - (left.first as Number).toInt() -
                ((right.second as Number).toInt() - (right.first as Number).toInt())
        }
        12 -> (a as ExitState).order.compareTo((b as ExitState).order)
        else -> {
            // Any other kind compares Sizes by area. The products are taken as Long so they cannot
            // overflow Int, and sign turns the difference into -1, 0 or 1. For example, 100x100
            // against 50x300 is 10000 against 15000, giving -1.
            val left = a as Size
            val right = b as Size
            (left.width.toLong() * left.height - right.width.toLong() * right.height).sign
        }
    }
}
