package androidx.lifecycle

class I_2 {
    lateinit var a: Lifecycle.State
    lateinit var b: G_2

    fun a(owner: LifecycleOwner?, event: A_2) {
        val targetState = event.a()

        // Keep the lower of the current and target states while the observer is notified.
        a = minOf(a, targetState)
        b.i(owner!!, event)
        // The state advances to the target only after the callback returns.
        a = targetState
    }
}
