package app.idcheck.session

import app.handover.SyvaLiaSessionReader
import app.logging.Loggable
import app.logging.Logger2
import app.repository2.JourneyStateRepository
import app.session2.TokenRepository
import state.StateHolder
import uk.gov.renriria.sdk.IdCheckSdkParameters

class IdCheckSessionManager(
    val logger: Logger2,
    val vendorSessionRepository: TokenRepository,
    val syvaLiaSession: SyvaLiaSessionReader,
) : Loggable, StateHolder {

    var sdkParameters: IdCheckSdkParameters? = null

    /**
     * Clears the parameters and both stored sessions. The cast requires the reader to be a
     * JourneyStateRepository, or a ClassCastException is thrown.
     */
    override fun clear() {
        sdkParameters = null
        vendorSessionRepository.clear()
        (syvaLiaSession as JourneyStateRepository).clear()
    }
}
