/*
 * Suspending calls to the developer session backend. verifySession takes the whole response of
 * startSession, so a session has to be started before it can be verified. uploadDocumentType sends
 * a document type together with its document group id.
 */
package app.session3

import uk.gov.renriria.app.developer.session.api.response.SessionStartResponse
import uk.gov.renriria.app.developer.session.api.response.SessionVerifyResponse
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/**
 * The developer session backend: starts a session, verifies it and sets the documents it allows.
 */
interface SessionApi {
    suspend fun uploadDocumentType(documentType: DocumentType, documentGroupId: String)

    suspend fun startSession(journeyId: String): SessionStartResponse

    suspend fun verifySession(session: SessionStartResponse): SessionVerifyResponse
}
