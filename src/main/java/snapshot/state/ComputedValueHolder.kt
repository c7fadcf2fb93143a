/*
 * Wraps a function as a ComputedValue that compute simply invokes; two holders are equal only when
 * their function objects are equal.
 */
package snapshot.state

class ComputedValueHolder(val computeFunction: (ReadScope) -> Any?) : ComputedValue {
    override fun compute(scope: ReadScope): Any? = computeFunction(scope)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ComputedValueHolder) return false

        return computeFunction == other.computeFunction
    }

    override fun hashCode(): Int = computeFunction.hashCode()

    override fun toString(): String = "ComputedValueHolder(compute=$computeFunction)"
}
