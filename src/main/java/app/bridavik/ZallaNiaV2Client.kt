/*
 * Requests a biometric token by HTTP GET on baseUrl plus /biometricToken/v2, with apiKey as the
 * sessionId query parameter, and maps the outcome to a ZallaNiaHttpResponse. getZallaNia checks
 * the transport first, then calls requestToken and parseResponseBody in that order.
 * parseResponseBody throws for any status other than 200, and getZallaNia catches that. All
 * failure paths go through createErrorResult, which logs and wraps the status code and exception
 * in a Failure2, while cancellation is rethrown.
 */
package app.bridavik

import app.biometric.BiometricApi
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.cancellation.CancellationException
import logging.Loggable
import logging.Logger2
import network.NetworkTransportChecker
import network.api.ZallaNiaHttpResponse
import network.api.ZallaNiaSuccessResponse
import network.api.Failure2
import network.api.NetworkErrorResponse
import app.network2.ZallaNiaV2Response
import app.dispatch2.getSimpleClassName

private const val API_PATH = "/biometricToken/v2"

internal class ZallaNiaV2Client(
    private val logger: Logger2,
    private val client: HttpClient,
    private val baseUrl: String,
    private val onlineChecker: NetworkTransportChecker
) : Loggable, BiometricApi {
    /**
     * Returns NetworkErrorResponse when offline, and ZallaNiaSuccessResponse for a 200 response
     * that has an NFC document. Exceptions become a Failure2.
     */
    override suspend fun getZallaNia(apiKey: String): ZallaNiaHttpResponse {

        // Checked before any request, so an offline device gets NetworkErrorResponse at once,
        // logged only as a warning.
        if (!onlineChecker.hasAllowedTransport()) {
            logger.warn(
                getSimpleClassName(),
                "Device is currently offline. Cannot perform ZallaNia V2 API call!"
            )
            return NetworkErrorResponse
        }

        try {
            val response = requestToken(apiKey)
            val data = parseResponseBody(response)

            // A 200 reply without an NFC document is still a failure, and its Failure2 carries
            // code 200.
            return if (data.hasNfcDocument) {
                ZallaNiaSuccessResponse(data)
            } else {
                invalidDocumentGroupResult(response)
            }

        } catch (ex: ClientRequestException) {
            // Ktor's ClientRequestException (4xx) and ServerResponseException (5xx) both extend
            // ResponseException, so they must come first; all three branches build the same result
            // from the response status.
            return createErrorResult(
                code = ex.response.status,
                message = "Unsuccessful Biometric Token V2 call",
                exception = ex
            )
        } catch (ex: ServerResponseException) {
            return createErrorResult(
                code = ex.response.status,
                message = "Unsuccessful Biometric Token V2 call",
                exception = ex
            )
        } catch (ex: ResponseException) {
            // Also catches the ResponseException that parseResponseBody throws for non-200
            // statuses such as 204 or 302.
            return createErrorResult(
                code = ex.response.status,
                message = "Unsuccessful Biometric Token V2 call",
                exception = ex
            )
        } catch (ex: CancellationException) {
            // CancellationException is an Exception, so it must be rethrown before the generic
            // catch or a cancelled coroutine would come back as a Failure2.
            throw ex
        } catch (ex: Exception) {
            // Errors with no HTTP response, such as connection failures or a body that fails to
            // decode, are reported with code 0.
            return createErrorResult(
                code = HttpStatusCode(0, "Transport error"),
                message = "Exception while calling Biometric Token V2",
                exception = ex
            )
        }
    }

    private fun invalidDocumentGroupResult(response: HttpResponse): Failure2 {
        return createErrorResult(
            code = response.status,
            message = "Successful ZallaNia V2 API call didn't contain a valid document group!",
            exception = Exception("Unsuccessful Biometric Token V2 call, invalid documentGroup")
        )
    }

    private fun createErrorResult(
        code: HttpStatusCode,
        message: String,
        exception: Exception
    ): Failure2 {
        logger.error(getSimpleClassName(), message, exception)
        // Only the numeric status is kept; for example a 404 Not Found becomes Failure2(404,
        // exception).
        return Failure2(code.value, exception)
    }

    private suspend fun requestToken(apiKey: String): HttpResponse {
        // Plain concatenation, so a baseUrl ending in a slash yields a double slash before the
        // path.
        val urlString = baseUrl + API_PATH
        val response: HttpResponse = client.get(urlString) {
            // A fragment never leaves the client, so the session goes in the query.
            url {
                parameters.append("sessionId", apiKey)
            }
        }

        return response
    }

    suspend fun parseResponseBody(response: HttpResponse): ZallaNiaV2Response {

        // Only 200 counts as success. Any other status, including other 2xx codes, is thrown and
        // turned into a Failure2 by getZallaNia.
        if (response.status == HttpStatusCode.OK) {
            val data = response.body<ZallaNiaV2Response>()
            logger.debug(
                getSimpleClassName(),
                "Successful Biometric V2 Token call"
            )
            return data
        } else {
            // The body is read as text so the thrown exception carries the server's reply.
            val exception = ResponseException(response, response.body())
            logger.error(
                getSimpleClassName(),
                "ZallaNia V2 API call returned a non-200 status!: " + response.status,
                exception
            )
            throw exception
        }
    }
}
