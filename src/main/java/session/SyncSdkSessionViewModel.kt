/*
 * Exposes the document LiveData read-only as documentType. setDocumentType writes not to that
 * LiveData but to the session manager's journey state, turning null into UNDEFINED, and the cast
 * there throws if the session is not a JourneyStateRepository. journeyAction maps a type to the
 * navigation action that starts its journey.
 */
package session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.idcheck.session.IdCheckSessionManager
import app.repository2.JourneyStateRepository
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R

/**
 * Holds the document that the host asked the SDK to check, and picks the journey that checks it.
 */
class SyncSdkSessionViewModel(val sdkParametersRepository: IdCheckSessionManager) : ViewModel() {

    val document = MutableLiveData<DocumentType>()

    /**
     * The same object as document, typed read-only so observers cannot post to it.
     */
    val documentType: LiveData<DocumentType> = document

    /**
     * Records the document in the journey's session, so every screen of the journey reads it.
     */
    fun setDocumentType(documentType: DocumentType?) {
        (sdkParametersRepository.syvaLiaSession as JourneyStateRepository)
            .setDocumentType(documentType ?: DocumentType.UNDEFINED)
    }

    /**
     * The action that starts the document's journey; null when the document is not known.
     */
    fun journeyAction(documentType: DocumentType?): Int? = when (documentType) {
        DocumentType.NFC_PASSPORT -> R.id.syncSdkSessionToPassportJourney
        DocumentType.BRP -> R.id.syncSdkSessionToBrpJourney
        DocumentType.DRIVING_LICENCE -> R.id.syncSdkSessionToDrivingLicenceJourney
        // UNDEFINED and null share one branch, so a caller cannot tell an unknown document from a
        // missing one. A new enum value would fail to compile here until it is handled.
        DocumentType.UNDEFINED, null -> null
    }
}
