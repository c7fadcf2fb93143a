/*
 * A two-argument function that returns a new list with b's elements first and a's after them;
 * CONCAT is one shared instance typed for Any?.
 */
package app.document2

public class ListConcatFunction<T>() : Function2<List<T>, List<T>, List<T>> {
    override fun invoke(a: List<T>, b: List<T>): List<T> {
        val concat = b + a
        return concat
    }

    public companion object {
        @JvmField
        public val CONCAT: ListConcatFunction<Any?> = ListConcatFunction<Any?>()
    }
}
