/*
 * Declares the one suspend call that finishes a biometric session, so the real requests and the
 * bypass can be swapped behind one type.
 */
package network.biosession

import network.api.ZallaNiaHttpResponse

/**
 * Tells a backend that the face check of a session is over: V1, V2 (async) or the bypass.
 */
interface BioSessionFinisher {
    suspend fun finishLorlaTec(
        dispatcherSessionId: String,
        dispatchBiometricSessionId: String,
    ): ZallaNiaHttpResponse
}
