/*
 * Ascending comparator that calls a.compareTo(b); reversed returns the shared descending instance
 * instead of wrapping this one.
 */
package app.sort

class NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)

    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrderComparator.DESCENDING

    companion object {
        val ASCENDING = NaturalOrderComparator()
    }
}
