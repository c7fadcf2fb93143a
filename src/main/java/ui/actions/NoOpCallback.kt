package ui.actions

import F0.DrawScope

/**
 * No-op callback that ignores its argument
 */
object NoOpCallback: ((DrawScope) -> Unit) {
    /**
     * Draws nothing, leaving the given scope untouched.
     */
    override fun invoke(p1: DrawScope) { /* NO-OP */ }
}
