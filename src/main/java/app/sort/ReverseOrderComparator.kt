/*
 * Descending comparator that calls b.compareTo(a); reversed returns the shared ascending instance,
 * so reversing it twice gives back DESCENDING.
 */
package app.sort

class ReverseOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)

    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator.ASCENDING

    companion object {
        val DESCENDING = ReverseOrderComparator()
    }
}
