package ui.actions

import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * No-op callback that ignores its argument
 */
object NoOpCallback: ((DrawScope) -> Unit) {
    /**
     * Draws nothing, leaving the given scope untouched.
     */
    override fun invoke(p1: DrawScope) { /* NO-OP */ }
}
