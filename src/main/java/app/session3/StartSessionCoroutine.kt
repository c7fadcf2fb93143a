package app.session3

import java.util.UUID
import kotlinx.coroutines.coroutineScope
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/** Starts a session, verifies it, sets its document type and returns the verified session. */
internal suspend fun SessionApiClient.startSessionCoroutine(documentType: DocumentType): String = coroutineScope {
    // Each call uses a fresh random UUID. The steps run one after another because each needs the
    // previous response.
    val startResponse = startSession(UUID.randomUUID().toString())
    val verifyResponse = verifySession(startResponse)
    uploadDocumentType(documentType, verifyResponse.session)
    verifyResponse.session
}
