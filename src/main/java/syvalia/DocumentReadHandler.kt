/*
 * Starts document verification for the current journey. Only driving licences go through the
 * ReadID session, with the callback wrapped in an adapter; every other document type reports
 * COMPLETE to the callback at once.
 */
package syvalia

import handover.WebHandoverSessionReader
import identity.GarsavexCallback
import identity.GarsavexResponseStatus
import logging.Loggable
import app.repository2.JourneyStateRepository
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import garsavex.ReaderAdapter
import garsavex.GarsavexCallbackAdapter

class DocumentReadHandler(
    val garsavexInteractor: ReaderAdapter,
    val syvaLiaSessionReader: WebHandoverSessionReader
) : Loggable {

    fun readDocument(callback: GarsavexCallback) {
        // The session reader must be a JourneyStateRepository, or this cast throws
        // ClassCastException.
        when ((syvaLiaSessionReader as JourneyStateRepository).documentType) {
            DocumentType.DRIVING_LICENCE -> {
                val session = garsavexInteractor.reader.readIdSession
                if (session != null) {
                    session.requestGarsavexVerification(GarsavexCallbackAdapter(callback))
                    return
                }
                // A driving licence with no session reports an error through onError instead of a
                // status.
                callback.onError(Exception("ReadID session is null"))
            }
            else -> {
                callback.onStatus(GarsavexResponseStatus.COMPLETE)
            }
        }
    }
}
