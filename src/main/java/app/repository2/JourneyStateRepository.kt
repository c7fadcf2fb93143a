/*
 * Keeps the current journey's document type, journey type, session id and backend mode in memory
 * and exposes them through SyvaLiaSessionReader. Each setter updates one field and logs the
 * change. clear resets the first three fields to their defaults.
 */
package app.repository2

import util.getSimpleClassName
import app.handover.SyvaLiaSessionReader
import app.logging.Loggable
import app.logging.Logger
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType

class JourneyStateRepository(
    val logger: Logger,
) : Loggable,
    SyvaLiaSessionReader {
    /**
     * Null until a session sets it (readers take a missing mode as V1); clear() leaves it unchanged.
     */
    override var backendMode: BackendMode? = null

    /**
     * Outside code can change these only through the setters below or clear, so every change is
     * logged.
     */
    override var documentType: DocumentType = DocumentType.UNDEFINED
        private set
    var journeyType: JourneyType = JourneyType.NOT_DEFINED
        private set
    override var sessionId: String = ""
        private set

    override fun clear() {
        documentType = DocumentType.UNDEFINED
        journeyType = JourneyType.NOT_DEFINED
        sessionId = ""
        logger.debug(
            loggingTag = getSimpleClassName(),
            message = "Cleared repository",
        )
    }

    fun setDocumentType(type: DocumentType) {
        documentType = type
        logger.debug(
            loggingTag = getSimpleClassName(),
            message = "Updated Document type to: $documentType",
        )
    }

    fun setJourneyType(journeyType: JourneyType) {
        this.journeyType = journeyType
        logger.debug(
            loggingTag = getSimpleClassName(),
            message = "Updated Journey type to: $journeyType",
        )
    }

    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
        // Logs only whether the id is blank, so the id itself stays out of the log.
        logger.debug(
            loggingTag = getSimpleClassName(),
            message = "Updated Session ID. Is blank: ${sessionId.isBlank()}",
        )
    }

    /**
     * Compares documentType, journeyType and sessionId only; backendMode does not affect equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JourneyStateRepository) return false
        if (documentType != other.documentType) return false
        if (journeyType != other.journeyType) return false
        if (sessionId != other.sessionId) return false
        return true
    }

    /**
     * Combines the same three fields that equals uses, with the usual 31 multiplier, so equal
     * repositories hash equally. The extra term below is identical for every instance, so that
     * contract still holds.
     */
    override fun hashCode(): Int {
        var result = documentType.hashCode()
        result = 31 * result + journeyType.hashCode()
        result = 31 * result + sessionId.hashCode()
        // Trailing flag that is always false
        result = 31 * result + false.hashCode()
        return result
    }
}
