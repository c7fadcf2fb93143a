package com.pelmelin.core.repositories

import android.content.Context
import app.passport.ManualKeyLogAction
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * The screens' analytics, logged through the RemoteLogger of the current session. Until
 * restartAnalytics names a session, the logger is made for the repository's session; without any
 * session nothing is logged.
 */
class LoggingRepository(private val context: Context, private val readIDDataRepository: ReadIDDataRepository) {

    private var remoteLogger: RemoteLogger? = null

    private fun withLogger(action: (RemoteLogger) -> Unit) {
        val logger = remoteLogger
            ?: readIDDataRepository.readIDSession?.let { RemoteLogger.create(context, it) }?.also { remoteLogger = it }
        logger?.let(action)
    }

    /** Starts a new logger, and so a new log message, for the session. */
    fun restartAnalytics(session: ReadIDSession) {
        remoteLogger = RemoteLogger.create(context, session)
    }

    fun logManualKeyUsed(manualKeyUsed: Boolean) = withLogger(ManualKeyLogAction(manualKeyUsed))

    /** With send set, the message goes out at once with the new count. */
    fun logNFCTimeouts(nfcTimeouts: Int, send: Boolean) = withLogger {
        it.logNFCTimeouts(nfcTimeouts)
        if (send) it.send()
    }
}
