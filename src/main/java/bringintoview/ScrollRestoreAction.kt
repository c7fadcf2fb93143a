/*
 * Has ScrollHelpers restore the host's scroll to the given target.
 */
package bringintoview

import app.helpers.ScrollHelpers
import scroll.ScrollTarget

internal class ScrollRestoreAction(
    private val host: BringIntoViewHost,
    private val target: ScrollTarget,
) {
    suspend fun perform() {
        ScrollHelpers.restoreScroll(host, target)
    }
}
