/*
 * Posts TxMA events to the v1 endpoint with the current session id, relying on BaseTxmaApi for
 * checks and error handling.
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

class TxmaV1Api(
    dispatchers: CoroutineDispatchers,
    baseUrl: String,
    client: HttpClient,
    logger2: Logger2,
    onlineChecker: NetworkTransportChecker,
    sessionReader: WebHandoverSessionReader,
) : BaseTxmaApi(dispatchers, baseUrl, client, logger2, onlineChecker, sessionReader) {

    override suspend fun sendEvent(eventType: TxmaEventType): HttpResponse {
        return client.post("$baseUrl/txmaEvent") {
            setBody(
                TxmaRequest(
                    eventName = eventType.toString(),
                    sessionId = syvaLiaSessionReader.sessionId,
                )
            )
            contentType(ContentType.Application.Json)
        }
    }
}
