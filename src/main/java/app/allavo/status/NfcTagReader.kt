/*
 * Starts a document read each time NFC reader mode reports a tag. startReading logs the tag's
 * technologies, picks an Active Authentication challenge, renews the shared EAC chip
 * authentication callback when the session changes, raises the IsoDep timeout and builds a
 * ConcurrentReadingTask. That task is run twice through the shared ExecutorHolder: once with mode
 * 0 on executor and once with mode 1 submitted to executorService, whose future is kept as
 * pendingTask. onTagDiscovered and cancel lock the same object, so a cancel cannot interleave with
 * storing a new task.
 */
package app.allavo.status

import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.util.Log
import app.executor.ExecutorHolder
import java.security.SecureRandom
import kotlin.math.max
import nl.galtatia.iddoc.connector.data.ActiveAuthenticationChallengeProvider
import nl.galtatia.iddoc.connector.data.ChipAuthenticationChallengeProvider
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.nfcjmrtd.ConcurrentReadingTask
import nl.galtatia.nfcjmrtd.MRTDManager
import nl.galtatia.nfcjmrtd.MRTDProgressCallback
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.NfcReadAnalyticsLogger
import passport.nfc.NfcState
import passport.reader.BlindedCAParameters
import passport.reader.ReaderOptions

class NfcTagReader(
    val mrtdReadRequest: MRTDReadRequest,
    val mrtdProgressCallback: MRTDProgressCallback,
    val readIDSession: ReadIDSession,
    val analyticsLogger: NfcReadAnalyticsLogger,
    val onDocumentFinishedRunnable: Runnable
) : NfcAdapter.ReaderCallback, Cancellable {

    /**
     * Each discovered tag overwrites this with the newly started task.
     */
    var currentTask: ConcurrentReadingTask? = null

    @Synchronized
    override fun cancel() {
        currentTask?.also {
            it.cancel()
        }
        currentTask = null
    }

    @Synchronized
    override fun onTagDiscovered(tag: Tag) {
        currentTask = startReading(tag)
    }

    fun startReading(tag: Tag): ConcurrentReadingTask {
        val techList: Array<String>? = tag.techList
        if (!techList.isNullOrEmpty()) {
            // Duplicates are dropped and names sorted, e.g. [NfcA, IsoDep, NfcA] becomes [IsoDep,
            // NfcA].
            val distinctSortedTechList: List<String> = techList.toList().distinct().sortedBy { it }
            // The attempt count comes from the session's internal "NFCState"; a fresh NfcState is
            // used when that entry is missing or of another type.
            val nfcState: NfcState = ReadIDSessionInternalStateProxy.getInternalState(readIDSession, "NFCState") as? NfcState ?: NfcState()
            analyticsLogger.remoteLogger.logNFCTagInfo(distinctSortedTechList, nfcState.attemptCount)
        }

        val nfcSession: NFCSession? = readIDSession.nfcSession
        // A challenge from the session is preferred; without one, 8 bytes from SecureRandom are
        // used, and with AA disabled there is no challenge.
        val aaChallenge: ByteArray? =
            if (mrtdReadRequest.isAAEnabled) {
                val active = nfcSession as? ActiveAuthenticationChallengeProvider
                if (active != null) {
                    active.aaChallenge.also {
                        Log.i("MRTDManager", "Using server-generated AA challenge")
                    }
                } else {
                    SecureRandom().let { rnd ->
                        ByteArray(8).also {
                            rnd.nextBytes(it)
                            Log.i("MRTDManager", "Using locally generated AA challenge")
                        }
                    }
                }
            } else {
                null
            }

        val sessionID = readIDSession.sessionId
        // A new session id drops the callback left from an earlier session, so one is built for
        // this session below; repeated taps in the same session keep it.
        if (MRTDManager.sessionID == null || MRTDManager.sessionID != sessionID) {
            MRTDManager.eacCACallback = null
            MRTDManager.sessionID = sessionID
        }

        // Built at most once per session, and only when EAC-CA is requested and the NFC session
        // can supply challenges.
        if (mrtdReadRequest.isEACCAEnabled && nfcSession is ChipAuthenticationChallengeProvider && MRTDManager.eacCACallback == null) {
            MRTDManager.eacCACallback = EacCaChallengeCallback(nfcSession)
        }

        // A failing progress callback is only logged and does not stop the read.
        try {
            mrtdProgressCallback.onTagFound(readIDSession, tag)
        } catch (e: Exception) {
            Log.w("MRTDManager", "Exception during onTagFound", e)
        }

        val isoDep: IsoDep = IsoDep.get(tag)
        // Example: a tag timeout of 300 ms and a requested minimum of 5000 give initialTimeout
        // 2000 and targetTimeout 5000; a minimum of 1000 gives a target of 2000.
        val initialTimeout: Int = max(isoDep.timeout, 2000)
        val targetTimeout: Int = max(mrtdReadRequest.nfcMinimalIsoDepTimeout, initialTimeout)
        isoDep.timeout = targetTimeout
        val isExtendedLengthApduSupported: Boolean = isoDep.isExtendedLengthApduSupported
        val maxTransceiveLength: Int = isoDep.maxTransceiveLength
        analyticsLogger.remoteLogger.logDeviceNfcProperties(isExtendedLengthApduSupported, maxTransceiveLength)

        val readerStartTime = MRTDManager.lastStartTime
        // Throws IllegalArgumentException when MRTDManager holds no start time, so the reader must
        // have been started before a tag arrives.
        require(readerStartTime != null)
        val readTask = ConcurrentReadingTask(
            readIDSession,
            mrtdReadRequest,
            readerStartTime,
            analyticsLogger,
            MRTDManager.eacCACallback,
            mrtdProgressCallback,
            aaChallenge,
            isoDep,
            initialTimeout,
            targetTimeout,
            onDocumentFinishedRunnable
        )

        // The shared executors are created on first use with the tag's timeout.
        val executeTimeout: Long = isoDep.timeout.toLong()
        // With no holder yet, one is created with the current tag timeout and stored; once an
        // instance exists, later timeouts are not used.
        val executorHolder: ExecutorHolder = ExecutorHolder.instance ?: synchronized(ExecutorHolder::class.java) {
            ExecutorHolder(executeTimeout).also { ExecutorHolder.instance = it }
        }
        // Mode 0 only sets up the data holder for the document type; mode 1 performs the read.
        executorHolder.executor.execute(ReadingTask(readTask, 0))

        val submitTimeout: Long = isoDep.timeout.toLong()
        val submitHolder: ExecutorHolder = ExecutorHolder.instance ?: synchronized(ExecutorHolder::class.java) {
            ExecutorHolder(submitTimeout).also { ExecutorHolder.instance = it }
        }
        readTask.pendingTask = submitHolder.executorService.submit(ReadingTask(readTask, 1))

        return readTask
    }
}

/**
 * The session's EAC chip authentication callback (the role of the merged
 * app.crashlytics.CrashMarkerHolder, kind 21): the reader hands it DG14 as soon as it is read, so
 * the session asks its server for the challenge, and takes the challenge's parameters when chip
 * authentication runs (null when the server gave none).
 */
class EacCaChallengeCallback(val provider: ChipAuthenticationChallengeProvider) : ReaderOptions {
    override fun onDg14(dg14: ByteArray) = provider.requestCAChallenge(dg14)

    /**
     * Null when the provider has no challenge for this DG14; otherwise its oid, key id, ephemeral
     * public key and challenge are copied in that order.
     */
    override fun getCaParameters(dg14: ByteArray?): BlindedCAParameters? =
        provider.getCAChallenge(dg14)?.let { BlindedCAParameters(it.oid, it.keyId, it.ephemeralPublicKey, it.challenge) }
}
