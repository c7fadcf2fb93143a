/*
 * A property reference whose get recomputes the focus state of its ErrorState receiver's focus
 * target on every read.
 */
package app.callbacks

class FlowStateGetter(
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : kotlin.jvm.internal.x(receiver, owner, name, signature, flags) {

    override fun get(): Any? {
        return (receiver as ErrorState).focusTarget.computeFocusState()
    }
}
