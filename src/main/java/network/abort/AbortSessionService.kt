/*
 * Asks the server to abort a session and turns the outcome into a response value. The transport
 * check runs first, and only then is the session id posted as JSON. Any status other than 200 is
 * raised as a ResponseException so that one catch can log it and keep its status code in a
 * Failure2. Other exceptions map to status 0, and cancellation passes through unchanged.
 */
package network.abort

import abort.AbortSessionApi
import app.dispatch2.getSimpleClassName
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlin.coroutines.cancellation.CancellationException
import logging.Loggable
import logging.Logger
import network.NetworkTransportChecker
import network.api.ZallaNiaHttpResponse
import network.api.ZallaNiaSuccessResponse
import network.api.Failure2
import network.api.NetworkErrorResponse

class AbortSessionService(
    val logger: Logger,
    val client: HttpClient,
    val baseUrl: String,
    val onlineChecker: NetworkTransportChecker,
) : AbortSessionApi,
    Loggable {
    override suspend fun abortSession(sessionId: String): ZallaNiaHttpResponse {
        // With no allowed transport, no request is sent and the shared NetworkErrorResponse is
        // returned at once.
        if (!onlineChecker.hasAllowedTransport()) return NetworkErrorResponse
        try {
            val response: HttpResponse = client.post(baseUrl + "/async/abortSession") {
                setBody(V2AbortSessionApiRequest(sessionId = sessionId))
                contentType(ContentType.Application.Json)
            }
            // A 204 or 404 counts as failure here, and the thrown exception carries the body text.
            if (response.status != HttpStatusCode.OK) {
                throw ResponseException(response, response.body<String>())
            }
            this.logger.info(getSimpleClassName(), "Successful async abort session call")
            return ZallaNiaSuccessResponse(response.body<String>())
        } catch (e: ResponseException) {
            this.logger.error(getSimpleClassName(), "Unsuccessful async abort session call", e)
            return Failure2(e.response.status.value, Exception("Unsuccessful async abort session call", e))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            this.logger.error(getSimpleClassName(), "Exception while calling async abort session", e)
            // Status 0 marks a failure below the HTTP layer
            return Failure2(HttpStatusCode(0, "Transport error").value, e)
        }
    }
}
