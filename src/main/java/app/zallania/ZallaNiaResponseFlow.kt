/*
 * Turns one session lookup into two results for a flow collector: Pending first, then a final
 * result, and logs each one after it is emitted.
 */
package app.zallania

import app.dispatch2.getSimpleClassName
import app.network2.ZallaNiaResult
import app.network2.Failure2
import app.network2.NoSessionFailure
import app.network2.Pending
import kotlinx.coroutines.flow.FlowCollector

suspend fun ZallaNiaV2Service.emitZallaNiaResponses(collector: FlowCollector<ZallaNiaResult>) {
    suspend fun emitZallaNiaAPIResponse(response: ZallaNiaResult) {
        collector.emit(response)
        logger.d(getSimpleClassName(), "Emitted ZallaNiaV2 Response: $response")
    }

    emitZallaNiaAPIResponse(Pending)

    // A blank session ID skips the API call, which would send that ID, and yields a failure with
    // no status code.
    val response = if (syvaLiaSessionRepository.sessionId.isBlank()) {
        logger.error(getSimpleClassName(), "No Session ID found within the web handover repository!")
        Failure2(NoSessionFailure, null)
    } else {
        fetchZallaNia()
    }
    emitZallaNiaAPIResponse(response)
}
