package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class C_2(
    private val b: D_2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Add the observer if the current state >= INITIALIZED,
        // cancel the scope otherwise.
        if (b.a().currentState >= Lifecycle.State.INITIALIZED) {
            b.a().a(b)
        } else {
            // Only DESTROYED ranks below INITIALIZED, so this branch runs only for a destroyed
            // lifecycle.
            scope.coroutineContext.cancel()
        }
    }
}
