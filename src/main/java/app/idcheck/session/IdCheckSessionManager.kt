package app.idcheck.session

import app.handover.SyvaLiaSessionReader
import app.handover.store.SyvaLiaSessionStore
import app.logging.Loggable
import app.logging.Logger2
import app.session2.TokenRepository
import app.state.StateHolder
import uk.gov.renriria.sdk.IdCheckSdkParameters

class IdCheckSessionManager(
    val logger: Logger2,
    val vendorSessionRepository: TokenRepository,
    val syvaLiaSession: SyvaLiaSessionReader,
) : Loggable, StateHolder {

    var sdkParameters: IdCheckSdkParameters? = null

    /**
     * Clears the parameters and both stored sessions. The cast requires the reader to be a
     * SyvaLiaSessionStore, or a ClassCastException is thrown.
     */
    override fun reset() {
        sdkParameters = null
        vendorSessionRepository.clear()
        (syvaLiaSession as SyvaLiaSessionStore).clear()
    }
}
