/*
 * A zero-argument function that always returns false, shared through one static instance.
 */
package app.callbacks

import kotlin.jvm.internal.Lambda

class FalseSupplier(arity: Int) : Lambda<Any?>(arity), Function0<Any?> {

    override fun invoke(): Any? {
        return false
    }

    companion object {
        @JvmField
        val instance = FalseSupplier(0)
    }
}
