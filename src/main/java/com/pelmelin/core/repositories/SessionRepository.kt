/*
 * Hands out the session for the active flow, requesting a server session through
 * ReadIDSessionRepository or creating a local one depending on the flow type, and commits sessions
 * back to the server when allowed. Both suspend functions wrap callback-based calls in
 * suspendCoroutine, so the coroutine resumes only when a completion or error handler fires.
 * retrieveSession runs under a mutex, so concurrent callers are served one after another.
 */
package com.pelmelin.core.repositories

import android.content.Context
import androidx.annotation.Keep
import app.dispatch3.ClientServerSession
import commit.CommitStatus
import app.passport.ContinuationCompletionHandler
import app.passport.ContinuationErrorHandler
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.isClientServerSession
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.mrtd.model.ReadIDSession

@Keep
class SessionRepository(
    private val context: Context,
    private val nfcInfoRepository: NFCInfoRepository,
    val readIDDataRepository: ReadIDDataRepository,
    private val readIDSessionRepository: ReadIDSessionRepository = ReadIDSessionRepository()
) {
    // We have a mutex lock to prevent retrieving a session multiple times concurrently
    private val retrieveMutex = Mutex()

    private fun isExpired(readIDSession: ReadIDSession?): Boolean =
        readIDSession is ClientServerSession && readIDSession.canCommit()


    fun storeReadIDSession(readIDSession: ReadIDSession?) {
        readIDDataRepository.setReadIDSession(readIDSession)

        // A null session is still stored, but NFC location preloading runs only for a real
        // session.
        readIDSession?.let {
            nfcInfoRepository.preloadDeviceNFCLocation(it)
        }
    }

    suspend fun commitSession(readIDSession: ReadIDSession?, flow: Flow): ReadIDSession? {
        return suspendCoroutine { continuation ->
            if (!flow.preventSessionCommit && readIDSession is Committable && (readIDSession as? Committable)?.commitStatus == CommitStatus.UNCOMMITTED) {
                LogUtils.i(TAG, "Committing ReadIDSession to server")
                (readIDSession as? Committable)?.commit(
                    ContinuationCompletionHandler(this, continuation),
                    ContinuationErrorHandler(continuation, 0))
            } else {
                continuation.resume(readIDSession)
            }
        }
    }

    suspend fun retrieveSession(forceNew: Boolean): ReadIDSession? = retrieveMutex.withLock {
        val flow = readIDDataRepository.flow
        var readIDSession: ReadIDSession? = readIDDataRepository.readIDSession

        if (flow != null) {
            if (flow.isClientServerSession()) {
                // Three cases: with no session a new one is requested; a session for which
                // isExpired is true leads to a new request only when forceNew is set and otherwise
                // to null; any other session falls through and is returned unchanged.
                if (readIDSession == null || isExpired(readIDSession)) {
                    if (readIDSession == null || !isExpired(readIDSession) || forceNew) {
                        LogUtils.i(TAG, "Request ReadIDSession")
                        // The mutex stays locked until a handler resumes this continuation, so a
                        // second caller waits until the network request has finished.
                        return suspendCoroutine { cont ->
                            readIDSessionRepository.getNewReadIDSession(
                                context, flow,
                                ContinuationCompletionHandler(this, cont),
                                ContinuationErrorHandler(cont, 0)
                            )
                        }
                    }

                    return null
                }
            } else if (readIDSession == null) {
                // Flows that are not client-server get a locally created session, which is stored
                // and reported to analytics only when none exists yet.
                LogUtils.i(TAG, "Use local ReadIDSession")
                readIDSession = ReadIDSession()
                storeReadIDSession(readIDSession)
                AnalyticsManager.sendSessionCreatedSdkEvent(readIDSession.sessionId, context)
            }
        } else {
            return null
        }

        return readIDSession
    }

    companion object {
        private const val TAG = "SessionRepository"
    }
}
