/*
 * Ties a coroutine context to a lifecycle. The context is cancelled at construction if the
 * lifecycle is already destroyed, and on a later event once the state has reached DESTROYED.
 */
package androidx.lifecycle

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.cancel

class D_2(
    lifecycle: Lifecycle,
    coroutineContext: CoroutineContext
) : B_2(0), G_2 {
    private val a: Lifecycle = lifecycle
    private val b: CoroutineContext = coroutineContext

    init {
        // Cancel right away if the lifecycle is already destroyed.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            coroutineContext.cancel()
        }
    }

    fun a(): Lifecycle = a

    override val coroutineContext: CoroutineContext
        get() = b

    override fun i(source: LifecycleOwner, event: A_2) {
        // DESTROYED is the lowest Lifecycle.State, so this check passes only when the state is
        // exactly DESTROYED.
        if (a.currentState.compareTo(Lifecycle.State.DESTROYED) <= 0) {
            a.c(this)
            b.cancel()
        }
    }
}
