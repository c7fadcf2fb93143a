/*
 * readDocument connects one read. It creates an analytics logger for the request's session and an
 * NfcReaderHost that keeps the NFC state receiver and the NfcTagReader. Only then does it enable
 * reader mode with that tag reader as the callback, so tags found afterwards go to it. The tag
 * reader receives a runnable that calls host.releaseNfc. The object's three vars are process-wide
 * state shared by every read.
 */
package nl.galtatia.nfcjmrtd

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.os.Bundle
import android.os.SystemClock
import app.allavo.status.NfcReaderHost
import app.allavo.status.NfcServiceStateReceiver
import app.allavo.status.NfcTagReader
import nl.galtatia.mrtd.util.Cancellable
import passport.nfc.ReaderStartTime
import passport.reader.ReaderOptions

/**
 * Starts a chip read: reader mode on the activity's NFC adapter hands each found tag to an
 * NfcTagReader, which runs a ConcurrentReadingTask on it. The returned NfcReaderHost stops the read
 * and releases NFC; null when the device has no NFC adapter.
 */
object MRTDManager {
    /**
     * These live on the singleton, so every read shares them. readDocument sets only
     * lastStartTime, which replaces the value from the previous read.
     */
    var sessionID: String? = null
    var eacCACallback: ReaderOptions? = null
    var lastStartTime: ReaderStartTime? = null

    /**
     * True only while the activity is neither finishing nor destroyed.
     */
    @JvmStatic
    fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun readDocument(activity: Activity, request: MRTDReadRequest, callback: MRTDProgressCallback): Cancellable? {
        // Returns null both when the NFC service is not an NfcManager and when it has no default
        // adapter; in that case nothing is created or registered.
        val adapter = (activity.getSystemService(Context.NFC_SERVICE) as? NfcManager)?.defaultAdapter ?: return null
        // One logger is shared by the state receiver and the tag reader, and both are tied to the
        // request's session.
        val analyticsLogger = NfcReadAnalyticsLogger(activity, request.readIDSession)
        val host = NfcReaderHost(activity, callback)
        // Logs an NFC service that reports itself still turning on while it is already enabled.
        host.broadcastReceiver = NfcServiceStateReceiver(analyticsLogger).also {
            activity.registerReceiver(it, IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED))
        }
        // The finished document releases NFC (moved from the merged app.dispatch.DispatchRunnable, kind 18).
        val tagReader = NfcTagReader(request, callback, request.readIDSession, analyticsLogger, Runnable { host.releaseNfc() })
        host.tagReader = tagReader
        val extras = Bundle()
        // The presence check delay is passed only when it is configured; otherwise Android's
        // default applies.
        request.mrtdConfiguration.nfcReaderModePresenceCheckDelay?.let {
            extras.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, it)
        }
        // Recorded just before reader mode starts, using uptimeMillis, which does not jump when
        // the wall clock changes.
        lastStartTime = ReaderStartTime(SystemClock.uptimeMillis())
        // Polls only NFC-A and NFC-B. SKIP_NDEF_CHECK stops Android from probing for NDEF before
        // it hands the tag to tagReader.
        adapter.enableReaderMode(
            activity,
            tagReader,
            NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
            extras
        )
        return host
    }
}
