/*
 * Starts the bring-into-view action and the scroll restore as two sibling coroutines in the same
 * scope.
 */
package bringintoview

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import layout.BringIntoViewRequest
import scroll.ScrollTarget
import app.mrz.input.MultiLambda

internal class BringIntoViewLauncher(
    private val scope: CoroutineScope,
    private val host: BringIntoViewHost,
    private val request: BringIntoViewRequest,
    private val callbacks: MultiLambda,
    private val target: ScrollTarget,
) {
    fun launch(): Job {
        scope.launch {
            BringIntoViewAction(host, request, callbacks).perform()
        }
        // Only the restore job is returned, so cancelling it leaves the bring-into-view coroutine
        // running.
        return scope.launch {
            ScrollRestoreAction(host, target).perform()
        }
    }
}
