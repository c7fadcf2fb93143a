/*
 * Clears the given state holders in iteration order; with an empty set, reset does nothing.
 */
package reset

import state.StateHolder

/**
 * Starts the app's journey state afresh: every state holder of the session forgets what it holds.
 */
class ResetApp(private val stateHolders: Iterable<StateHolder>) {

    fun reset() {
        stateHolders.forEach { it.clear() }
    }
}
