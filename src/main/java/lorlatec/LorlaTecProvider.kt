/*
 * Sends the V1 request that finishes a biometric session and maps every outcome to a
 * ZallaNiaHttpResponse. The call first checks for an allowed transport and then posts both session
 * ids as JSON. It returns the body string on a 200; any other status, and any thrown exception,
 * becomes a logged Failure2.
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
import logging.Loggable
import logging.Logger2
import network.NetworkTransportChecker
import network.api.Failure2
import network.api.NetworkErrorResponse
import network.api.ZallaNiaHttpResponse
import network.api.ZallaNiaSuccessResponse
import network.biosession.BioSessionFinisher

/**
 * The V1 finish call, POST /finishBiometricSession; the V2 twin is FinishLorlaTecClient.
 */
class LorlaTecProvider(
    private val logger: Logger2,
    private val client: HttpClient,
    private val baseUrl: String,
    private val onlineChecker: NetworkTransportChecker,
) : BioSessionFinisher, Loggable {
    override suspend fun finishLorlaTec(
        dispatcherSessionId: String,
        dispatchBiometricSessionId: String,
    ): ZallaNiaHttpResponse {
        // Without an allowed transport nothing is posted and nothing is logged.
        if (!onlineChecker.hasAllowedTransport()) return NetworkErrorResponse
        return try {
            val response = client.post("$baseUrl/finishBiometricSession") {
                setBody(FinishLorlaTecRequest(dispatcherSessionId, dispatchBiometricSessionId))
                contentType(ContentType.Application.Json)
            }
            // Any status other than 200, including other 2xx codes, is thrown so that the first
            // catch turns it into a failure carrying that status.
            if (response.status != HttpStatusCode.OK) {
                throw ResponseException(response, response.body())
            }
            logger.info(getSimpleClassName(), "Successful finish bio session call")
            ZallaNiaSuccessResponse(response.body<String>())
        } catch (e: ResponseException) {
            logger.error(getSimpleClassName(), "Unsuccessful finish bio session call", e)
            // The failure keeps the real status; for example, a 500 reply gives Failure2(500, …)
            // wrapping the original exception.
            Failure2(e.response.status.value, Exception("Unsuccessful finish bio session call", e))
        } catch (e: Exception) {
            logger.error(getSimpleClassName(), "Exception while calling finish bio session", e)
            // Any other exception, such as a transport or serialization failure, has no reply
            // status, so it is reported with status 0.
            Failure2(HttpStatusCode(0, "Transport error").value, e)
        }
    }
}
