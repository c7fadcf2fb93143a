/*
 * Bridges a callback-based connector call to a suspended coroutine: on success the session is
 * saved in the repository, then the continuation resumes with it.
 */
package app.passport

import com.pelmelin.core.repositories.SessionRepository
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * Stores the session a connector call produced in the repository and resumes the waiting
 * continuation with it.
 */
internal class ContinuationCompletionHandler(
    private val sessionRepository: SessionRepository,
    private val continuation: Continuation<ReadIDSession?>
) : CompletionHandler {
    override fun requestSucceeded(result: Any?) {
        // A result that is not a ReadIDSession, null included, becomes null, and that null is
        // stored and resumed as well.
        val session = result as? ReadIDSession
        sessionRepository.storeReadIDSession(session)
        // Storing comes first, so code that resumes from the continuation finds the session
        // already in the repository.
        continuation.resume(session)
    }
}
