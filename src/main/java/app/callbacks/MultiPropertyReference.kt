/*
 * A property reference whose get reads one of three values from its receiver, chosen by kind.
 */
package app.callbacks

import holders.ValueHolder
import platform.HostView

class MultiPropertyReference(
    flags: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    // Selects which property get() reads.
    @JvmField val kind: Int
) : kotlin.jvm.internal.r_2(receiver, owner, name, signature, flags) {

    override fun get(): Any? {
        // Kind 0 needs an ErrorState receiver, 1 a HostView, and any other value a ValueHolder; a
        // mismatched receiver throws ClassCastException.
        return when (kind) {
            0 -> (receiver as ErrorState).activeFocus
            1 -> (receiver as HostView).getHostLayoutDirection()
            else -> (receiver as ValueHolder).value
        }
    }
}
