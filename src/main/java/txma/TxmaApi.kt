/*
 * Each send call returns the HTTP response for that one event.
 */
package txma

import network.api.ZallaNiaHttpResponse

/**
 * Sends audit (TxMA) events for the current session.
 */
interface TxmaApi {
    fun send(eventType: TxmaEventType): ZallaNiaHttpResponse

    fun clear()
}
