package nl.galtatia.logging.android

import android.content.Context
import app.logging.LogPoster
import java.util.UUID
import kotlin.concurrent.thread
import nl.galtatia.iddoc.connector.api.AnalyticsSender
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * Collects the capture SDK's analytics of one session in a LogMessage. send() hands it to the
 * session when the session posts analytics to the server (client-server), else LogPoster posts it
 * to the configured log URL while remote logging is enabled.
 */
class RemoteLogger private constructor(private val readIDSession: ReadIDSession) {

    val message = LogMessage(UUID.randomUUID())

    fun logManualKeyUsed(manualKeyUsed: Boolean) {
        message.manualKeyUsed = manualKeyUsed
    }

    fun logNFCTimeouts(nfcTimeouts: Int?) {
        message.nfcTimeouts = nfcTimeouts
    }

    fun send() {
        if (readIDSession is AnalyticsSender) {
            readIDSession.sendAnalytics(message)
        } else {
            LogPoster().gson?.toJson(message)?.let { thread { LogPoster.postLog(it) } }
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context, readIDSession: ReadIDSession): RemoteLogger = RemoteLogger(readIDSession)
    }
}
