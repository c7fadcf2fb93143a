/*
 * Fetches app information from the appInfo endpoint under baseUrl and returns the outcome as a
 * ZallaNiaHttpResponse rather than throwing. getAppInfo first checks for an allowed transport,
 * then issues one GET and decodes a 200 body into Apps. Every failure is logged and mapped to
 * NetworkErrorResponse or Failure2; only coroutine cancellation escapes.
 */
package app.appinfo

import app.dispatch2.getSimpleClassName
import app.logging.Loggable
import app.logging.Logger
import app.source.AppInfoSource
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.prepareGet
import io.ktor.http.HttpStatusCode
import io.ktor.http.takeFrom
import kotlin.coroutines.cancellation.CancellationException
import network.api.Failure2
import network.api.ZallaNiaHttpResponse
import network.api.ZallaNiaSuccessResponse
import network.api.NetworkErrorResponse
import network.NetworkTransportChecker
import versions.Apps

internal class AppInfoClient(
    private val logger: Logger,
    private val client: HttpClient,
    private val baseUrl: String,
    private val onlineChecker: NetworkTransportChecker,
) : AppInfoSource,
    Loggable {
    suspend fun getAppInfo(): ZallaNiaHttpResponse {
        // With no allowed transport, no request is made and NetworkErrorResponse is returned at
        // once.
        if (!onlineChecker.hasAllowedTransport()) {
            return NetworkErrorResponse
        }

        val url = "$baseUrl/appInfo"
        try {
            val httpStatement = client.prepareGet {
                url {
                    takeFrom(url)
                }
            }
            val httpResponse = httpStatement.execute()

            // Only 200 counts as success. Any other status, for example 204 or 404, is thrown as a
            // ResponseException carrying the raw body text, and the catch below turns it into a
            // Failure2 with that status.
            return when (httpResponse.status) {
                HttpStatusCode.OK -> {
                    val appInfo = httpResponse.body<Apps>()
                    logger.info(
                        loggingTag = getSimpleClassName(),
                        message = "Successful app info call, response: $appInfo",
                    )
                    ZallaNiaSuccessResponse(appInfo)
                }

                else -> {
                    throw ResponseException(
                        httpResponse,
                        httpResponse.body<String>(),
                    )
                }
            }
        } catch (responseException: ResponseException) {
            logger.error(
                loggingTag = getSimpleClassName(),
                message = "Unsuccessful app info call",
                throwable = responseException,
            )
            return Failure2(
                status = responseException.response.status.value,
                error = Exception(
                    "Unsuccessful app info call",
                    responseException,
                ),
            )
        } catch (cancellation: CancellationException) {
            // CancellationException is an Exception subclass, so it is caught before the general
            // handler and rethrown; otherwise the coroutine's cancellation would be reported as an
            // ordinary failure.
            throw cancellation
        } catch (exception: Exception) {
            logger.error(
                loggingTag = getSimpleClassName(),
                message = "Exception while calling app info",
                throwable = exception,
            )
            // Errors with no HTTP response, such as I/O or Apps decoding failures or a failed body
            // read in the non-200 branch, are reported with status 0.
            return Failure2(
                status = HttpStatusCode(0, "Transport error").value,
                error = exception,
            )
        }
    }
}
