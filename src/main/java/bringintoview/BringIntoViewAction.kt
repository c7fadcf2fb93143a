/*
 * Suspends until a target's bounds have been scrolled into view and queues the request with any
 * others still pending. The target's bounds come from a TargetLookup that is called once before
 * suspending and again inside it. A null result, or bounds already visible, returns at once.
 */
package bringintoview

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import layout.BringIntoViewRequest
import scroll.RequestEntry
import app.mrz.input.MultiLambda

internal class BringIntoViewAction(
    private val host: BringIntoViewHost,
    private val request: BringIntoViewRequest,
    private val callbacks: MultiLambda,
) {
    suspend fun perform() {
        val responder = host.responder
        val node = TargetLookup(host, request, callbacks)
        val bounds = node()
        if (bounds == null || responder.isInView(bounds, responder.containerSize)) return

        // The queue keeps older requests at the front, and a request resumes only through the
        // responder or through cancellation.
        suspendCancellableCoroutine<Unit> { cont ->
            val requester = RequestEntry(node, cont)
            val queue = responder.requestQueue
            val requestBounds = node()
            // The target can vanish between the two lookups, and then the call resumes at once
            // without queueing.
            if (requestBounds == null) {
                cont.resume(Unit)
            } else {
                // A cancelled caller takes its own entry out of the queue.
                cont.invokeOnCancellation { queue.removeRequest(requester) }
                val requests = queue.requests
                var inserted = false
                // Walk the queued requests from the newest to the oldest
                for (i in (0 until requests.size).reversed()) {
                    val otherBounds = requests[i].currentBounds() ?: continue
                    val intersection = requestBounds.intersect(otherBounds)
                    // If the new bounds lie inside a queued request's bounds, the new entry goes
                    // right after it, so both can be met.
                    if (intersection == requestBounds) {
                        requests.add(i + 1, requester)
                        inserted = true
                        break
                    }
                    // If the queued bounds are not inside the new ones, then that request and
                    // every newer one from the end down to i are cancelled.
                    if (intersection != otherBounds) {
                        val cause = CancellationException("bringIntoView call interrupted by a newer, non-overlapping call")
                        for (j in requests.size - 1 downTo i) {
                            requests[j].continuation.cancel(cause)
                        }
                    }
                }
                // If no queued bounds contain the new ones, the entry goes to the front.
                if (!inserted) {
                    requests.add(0, requester)
                }
                if (!responder.isAnimating) {
                    responder.launchAnimation()
                }
            }
        }
    }
}
