/*
 * Finishes a biometric session without any network call. Both session ids are ignored, and a
 * success carrying Unit is returned, so callers treat it like a 200 reply.
 */
package lorlatec

import network.api.ZallaNiaHttpResponse
import network.api.ZallaNiaSuccessResponse
import network.biosession.BioSessionFinisher

/**
 * The bypass finish call: no backend is told, and the session counts as finished.
 */
class LorlaTecFactory : BioSessionFinisher {
    override suspend fun finishLorlaTec(
        dispatcherSessionId: String,
        dispatchBiometricSessionId: String,
    ): ZallaNiaHttpResponse = ZallaNiaSuccessResponse(Unit)
}
