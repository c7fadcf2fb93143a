/*
 * One suspending call takes a session id and yields a ZallaNiaHttpResponse, whichever backend
 * implements it.
 */
package abort

import network.api.ZallaNiaHttpResponse

/**
 * Ends a session on one backend: V1, V2 (async) or the bypass that sends nothing.
 */
interface AbortSessionApi {
    suspend fun abortSession(sessionId: String): ZallaNiaHttpResponse
}
