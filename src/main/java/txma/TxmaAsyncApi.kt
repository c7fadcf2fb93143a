/*
 * Posts TxMA events to the async endpoint, mapping each event type to its fixed DCMAW_ASYNC_ name
 * and tagging it with the current session id.
 */
package txma

import dispatchers.CoroutineDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import logging.Logger2
import network.NetworkTransportChecker
import handover.WebHandoverSessionReader

class TxmaAsyncApi(
    dispatchers: CoroutineDispatchers,
    baseUrl: String,
    client: HttpClient,
    logger: Logger2,
    onlineChecker: NetworkTransportChecker,
    sessionReader: WebHandoverSessionReader,
) : BaseTxmaApi(dispatchers, baseUrl, client, logger, onlineChecker, sessionReader) {

    override suspend fun sendEvent(eventType: TxmaEventType): HttpResponse {
        // This when has no else branch, so a new TxmaEventType stops compilation here until it is
        // given a name.
        val eventName = when (eventType) {
            TxmaEventType.HYBRID_BILLING_STARTED -> "DCMAW_ASYNC_HYBRID_BILLING_STARTED"
            TxmaEventType.JALLELOR_BILLING_STARTED -> "DCMAW_ASYNC_JALLELOR_BILLING_STARTED"
            TxmaEventType.READID_NFC_BILLING_STARTED -> "DCMAW_ASYNC_READID_NFC_BILLING_STARTED"
        }
        // Failures are not handled here; BaseTxmaApi.send turns a thrown exception or non-200
        // status into a Failure2.
        return client.post("$baseUrl/async/txmaEvent") {
            setBody(
                TxmaRequest(
                    eventName = eventName,
                    sessionId = syvaLiaSessionReader.sessionId,
                )
            )
            contentType(ContentType.Application.Json)
        }
    }
}
