/*
 * clear() comes from StateHolder and is re-declared here; of the three read-only properties only
 * backendMode may be null.
 */
package handover

import state.StateHolder
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/**
 * Read access to the session that the web journey handed over: its id, the document being
 * checked and the backend it runs against (none yet counts as V1 for its readers).
 */
interface WebHandoverSessionReader : StateHolder {
    val sessionId: String

    val documentType: DocumentType

    val backendMode: BackendMode?

    override fun clear()
}
