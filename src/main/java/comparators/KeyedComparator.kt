/*
 * Picks its ordering from the integer kind given at construction. Kind 0 ranks values by the class
 * held in p.a.j, and kind 1 chains an array of key selectors. Every other kind hands both operands
 * to the delegate, cast to the comparator type for that kind, and turns the returned Number into
 * an Int. The delegate must be the type its kind expects, or the cast throws ClassCastException.
 */
package comparators

import B.f_2
import N7.a_2
import V0.G_2
import android.media.MediaCodec
import app.document2.CandidateDComparator
import app.document2.ListTopAltComparator
import app.document2.ListTopComparator
import app.document2.RectLeftComparator
import app.document2.RectTopAltComparator
import app.document2.RectTopComparator
import app.document2.RectTopOrderComparator
import app.document2.RectTopSortComparator
import app.document2.SpecAspectRatioComparator
import z.V_2

class KeyedComparator(private val delegate: Any, private val kind: Int) : Comparator<Any?> {

    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        0 -> {
            val x = a as f_2
            val y = b as f_2
            // The MediaCodec class sorts last (2), V_2 sorts first (0) and any other class sits
            // between (1). For example, V_2 against MediaCodec gives 0 - 2 = -2, so the V_2 value
            // comes first.
            fun rank(p: f_2) = when (p.a.j) {
                MediaCodec::class.java -> 2
                V_2::class.java -> 0
                else -> 1
            }
            rank(x) - rank(y)
        }
        // Each selector is applied to both values in array order, and the first non-zero result of
        // a_2.a wins. Equal keys everywhere, or an empty array, give 0.
        1 -> {
            (delegate as Array<Function1<Any?, Comparable<*>?>>).fold(0) { r, f -> if (r != 0) r else a_2.a(f(a), f(b)) }
        }
        // Delegates return a Number, so a non-Int result is truncated by toInt().
        2 -> ((delegate as G_2).invoke(a, b) as Number).toInt()
        3 -> ((delegate as CandidateDComparator).invoke(a, b) as Number).toInt()
        4 -> ((delegate as SpecAspectRatioComparator).invoke(a, b) as Number).toInt()
        5 -> ((delegate as ListTopComparator).invoke(a, b) as Number).toInt()
        6 -> ((delegate as ListTopAltComparator).invoke(a, b) as Number).toInt()
        7 -> ((delegate as RectLeftComparator).invoke(a, b) as Number).toInt()
        8 -> ((delegate as RectTopComparator).invoke(a, b) as Number).toInt()
        9 -> ((delegate as RectTopOrderComparator).invoke(a, b) as Number).toInt()
        10 -> ((delegate as RectTopSortComparator).invoke(a, b) as Number).toInt()
        else -> ((delegate as RectTopAltComparator).invoke(a, b) as Number).toInt()
    }
}
