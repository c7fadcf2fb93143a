/*
 * Sends the session id as a JSON body to the V1 abort endpoint and turns every result into a
 * ZallaNiaHttpResponse instead of throwing. A missing transport, a non-OK status and any other
 * exception each map to their own response, so callers only inspect the returned value.
 */
package abort

import app.dispatch2.getSimpleClassName
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import logging.Loggable
import logging.Logger
import network.NetworkTransportChecker
import network.api.Failure2
import network.api.NetworkErrorResponse
import network.api.ZallaNiaHttpResponse
import network.api.ZallaNiaSuccessResponse
import uk.gov.renriria.network.api.model.backend.AbortBody

/**
 * The V1 abort call, POST /abortSession; the V2 twin is network.abort.AbortSessionService.
 */
class AbortSessionProvider(
    val logger: Logger,
    val client: HttpClient,
    val baseUrl: String,
    val onlineChecker: NetworkTransportChecker,
) : AbortSessionApi,
    Loggable {
    override suspend fun abortSession(sessionId: String): ZallaNiaHttpResponse {
        // With no allowed transport no request is sent, and the shared NetworkErrorResponse comes
        // back at once.
        if (!onlineChecker.hasAllowedTransport()) return NetworkErrorResponse
        return try {
            val response = client.post("$baseUrl/abortSession") {
                setBody(AbortBody(sessionId = sessionId))
                contentType(ContentType.Application.Json)
            }
            // Only 200 counts as success; any other status, even another 2xx such as 201, is
            // thrown so that the ResponseException branch below logs it and keeps its status.
            if (response.status != HttpStatusCode.OK) {
                throw ResponseException(response, response.body<String>())
            }
            logger.info(getSimpleClassName(), "Successful abort session call")
            // The success body is read as text and wrapped whole; nothing is parsed here.
            ZallaNiaSuccessResponse(response.body<String>())
        } catch (e: ResponseException) {
            logger.error(getSimpleClassName(), "Unsuccessful abort session call", e)
            Failure2(e.response.status.value, Exception("Unsuccessful abort session call", e))
        } catch (e: Exception) {
            logger.error(getSimpleClassName(), "Exception while calling abort session", e)
            // Any other exception is reported with status code 0, so callers can tell it apart
            // from a real HTTP status.
            Failure2(HttpStatusCode(0, "Transport error").value, e)
        }
    }
}
