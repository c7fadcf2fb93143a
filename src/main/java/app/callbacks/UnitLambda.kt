/*
 * A one-argument function that returns Unit and discards its ErrorCallback in every branch. Its
 * two shared instances differ only in kind, 0 or 1.
 */
package app.callbacks

import kotlin.jvm.internal.Lambda

class UnitLambda : Lambda<Unit>, Function1<ErrorCallback?, Unit> {
    companion object {
        @JvmField
        val FIRST_INSTANCE = UnitLambda(1, 0)

        @JvmField
        val SECOND_INSTANCE = UnitLambda(1, 1)
    }
    override fun invoke(state: ErrorCallback?) {
        when (kind) {
            0 -> state
            else -> state
        }
    }
    val kind: Int
    constructor(arity: Int, kind: Int) : super(arity) {
        this.kind = kind
    }
}
