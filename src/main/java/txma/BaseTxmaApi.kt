/*
 * Sends TxMA events over HTTP, blocking the caller on the io dispatcher, and turns every outcome
 * into a ZallaNiaHttpResponse rather than throwing. Subclasses only build the request in
 * sendEvent; send checks the sent set and connectivity before calling it, and handleResponse
 * records an event only on HTTP 200. Calling clear lets accepted events be sent again.
 */
package txma

import app.dispatch2.getSimpleClassName
import dispatchers.CoroutineDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.runBlocking
import logging.Loggable
import logging.Logger2
import network.NetworkTransportChecker
import network.api.ZallaNiaHttpResponse
import network.api.ZallaNiaSuccessResponse
import network.api.Failure2
import network.api.NetworkErrorResponse
import handover.WebHandoverSessionReader

abstract class BaseTxmaApi(
    private val appCoroutineDispatchers: CoroutineDispatchers,
    protected val baseUrl: String,
    protected val client: HttpClient,
    private val logger: Logger2,
    private val onlineChecker: NetworkTransportChecker,
    protected val syvaLiaSessionReader: WebHandoverSessionReader,
) : TxmaApi, Loggable {
    // Events the backend accepted; they are not sent again until cleared
    private val sentEvents = mutableSetOf<TxmaEventType>()

    /**
     * Performs the request for one event and may throw, since send catches every Exception.
     */
    abstract suspend fun sendEvent(eventType: TxmaEventType): HttpResponse

    override fun send(eventType: TxmaEventType): ZallaNiaHttpResponse = runBlocking(appCoroutineDispatchers.io) {
        logger.debug(this@BaseTxmaApi.getSimpleClassName(), "Sending TxMA event: $eventType")

        // A repeat of an accepted event returns success without any request.
        if (eventType in sentEvents) {
            logger.debug(this@BaseTxmaApi.getSimpleClassName(), "Already sent TxMA event: $eventType")
            return@runBlocking ZallaNiaSuccessResponse(Unit)
        }

        // This check follows the duplicate check, so an accepted event still reports success while
        // offline.
        if (!onlineChecker.hasAllowedTransport()) {
            logger.debug(this@BaseTxmaApi.getSimpleClassName(), "Can't send TxMA event - device is offline")
            return@runBlocking NetworkErrorResponse
        }

        try {
            val response = sendEvent(eventType)

            handleResponse(eventType, response)
        } catch (e: ResponseException) {
            Failure2(
                status = e.response.status.value,
                error = e,
            ).also {
                logger.error(this@BaseTxmaApi.getSimpleClassName(), e.response.status.description, e)
            }
        } catch (e: Exception) {
            // Any other exception maps to status 0, which keeps it apart from real HTTP error
            // statuses.
            Failure2(
                status = HttpStatusCode(0, "Transport error").value,
                error = e,
            ).also {
                logger.error(this@BaseTxmaApi.getSimpleClassName(), HttpStatusCode(0, "Transport error").description, e)
            }
        }.also {
            logger.debug(this@BaseTxmaApi.getSimpleClassName(), "TxMA response: $it")
        }
    }

    private fun handleResponse(eventType: TxmaEventType, response: HttpResponse): ZallaNiaSuccessResponse {
        // Any status other than 200, even 204, is thrown and then reported by send as a Failure2
        // carrying that status.
        return if (response.status == HttpStatusCode.OK) {
            sentEvents += eventType
            ZallaNiaSuccessResponse(Unit)
        } else {
            throw ResponseException(response, response.status.description)
        }
    }

    override fun clear() {
        sentEvents.clear()
    }
}
