/*
 * Stores the session id handed over by a link and records which journey type the identity check is
 * on. onSessionId passes the id straight to the set-session use case. updateJourneyType turns the
 * mobile flag into a journey type, writes it through the injected session reader cast to
 * JourneyStateRepository, and then logs the chosen value.
 */
package app.handover

import androidx.lifecycle.ViewModel
import util.getSimpleClassName
import app.repository2.JourneyStateRepository
import logging.Loggable
import logging.Logger2
import handover.WebHandoverSessionReader as SyvaLiaSessionReader
import usecases.DocumentTypeWriter
import usecases.GetSessionIdUseCase
import usecases.SetSessionIdUseCase
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType

public class JourneyTypeViewModel(
    documentTypeWriter: DocumentTypeWriter,
    private val getSessionIdUseCase: GetSessionIdUseCase,
    private val setSessionIdUseCase: SetSessionIdUseCase,
    private val syvaLiaSessionWriter: SyvaLiaSessionReader,
    private val logger: Logger2
) : ViewModel(),
    Loggable {
    /**
     * Stores the session that the link handed over, blank when it had none.
     */
    public fun onSessionId(sessionId: String) {
        setSessionIdUseCase(sessionId)
    }

    /**
     * The injected session reader must also be a JourneyStateRepository, otherwise the cast below
     * throws a ClassCastException before anything is logged.
     */
    public fun updateJourneyType(isMobile: Boolean) {
        // false gives DESKTOP_APP_DESKTOP and true gives MOBILE_APP_MOBILE, so no other journey
        // type can be set from here.
        val journeyType = if(!isMobile) {
            JourneyType.DESKTOP_APP_DESKTOP
        } else {
            JourneyType.MOBILE_APP_MOBILE
        }
        (syvaLiaSessionWriter as JourneyStateRepository).setJourneyType(journeyType)
        logger.log(getSimpleClassName(this), "Updated Journey type to: " + journeyType + ".")
    }
}
