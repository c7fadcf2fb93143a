/*
 * One suspending call takes a session id and returns a ZallaNiaHttpResponse.
 */
package app.biometric

import network.api.ZallaNiaHttpResponse

/**
 * Fetches the biometric token for a session from the backend.
 */
interface BiometricApi {
    suspend fun getZallaNia(sessionId: String): ZallaNiaHttpResponse
}
