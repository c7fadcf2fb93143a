/*
 * Posts the session and biometric session identifiers as JSON to the backend's finish endpoint and
 * maps the outcome to a ZallaNiaHttpResponse instead of throwing. With no allowed network
 * transport it returns NetworkErrorResponse before sending any request. A 200 yields the body text
 * as a success; other statuses and transport errors become Failure2. Coroutine cancellation is
 * rethrown.
 */
package lorlatec

import app.dispatch2.getSimpleClassName
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlin.coroutines.cancellation.CancellationException
import logging.Loggable
import logging.Logger2
import network.NetworkTransportChecker
import network.api.ZallaNiaHttpResponse
import network.api.ZallaNiaSuccessResponse
import network.api.Failure2
import network.api.NetworkErrorResponse
import network.biosession.BioSessionFinisher

class FinishLorlaTecClient(
    private val logger: Logger2,
    private val client: HttpClient,
    private val baseUrl: String,
    private val onlineChecker: NetworkTransportChecker
) : BioSessionFinisher, Loggable {

    override suspend fun finishLorlaTec(
        dispatcherSessionId: String,
        dispatchBiometricSessionId: String
    ): ZallaNiaHttpResponse {
        if (!onlineChecker.hasAllowedTransport()) return NetworkErrorResponse
        val url = buildString {
            append(baseUrl)
            append("/async/finishBiometricSession")
        }
        try {
            val response = client.post(url) {
                setBody(FinishLorlaTecRequest(dispatcherSessionId, dispatchBiometricSessionId))
                contentType(ContentType.Application.Json)
            }
            // Any status other than 200, including other 2xx codes, becomes a ResponseException so
            // that it takes the failure path below.
            if (response.status != HttpStatusCode.OK) {
                throw ResponseException(response, response.body())
            }
            logger.info(getSimpleClassName(), "Successful async finish bio session call")
            return ZallaNiaSuccessResponse(response.body<String>())
        } catch (e: ResponseException) {
            logger.error(getSimpleClassName(), "Unsuccessful async finish bio session call", e)
            return Failure2(
                status = e.response.status.value,
                error = Exception("Unsuccessful async finish bio session call", e)
            )
        } catch (e: CancellationException) {
            // Rethrown before the generic catch so that cancelling the calling coroutine is not
            // reported as a failed call.
            throw e
        } catch (e: Exception) {
            logger.error(getSimpleClassName(), "Exception while calling async finish bio session", e)
            // Status 0 marks a failure that produced no HTTP status from the server.
            return Failure2(HttpStatusCode(0, "Transport error").value, e)
        }
    }
}
