/*
 * Records events in memory with no network call: send reports success every time, even for
 * repeats, and clear empties the record and logs it.
 */
package txma

import app.dispatch2.getSimpleClassName
import kotlinx.coroutines.runBlocking
import logging.Loggable
import logging.Logger2
import network.api.ZallaNiaHttpResponse
import network.api.ZallaNiaSuccessResponse

class InMemoryTxmaRepository(private val logger: Logger2) : TxmaApi, Loggable {
    private val sentEvents = mutableSetOf<TxmaEventType>()

    override fun send(eventType: TxmaEventType): ZallaNiaHttpResponse = runBlocking {
        sentEvents += eventType
        ZallaNiaSuccessResponse(Unit)
    }

    override fun clear() {
        sentEvents.clear()
        logger.debug(getSimpleClassName(), "Reset repository")
    }
}
