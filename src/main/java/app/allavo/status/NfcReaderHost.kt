/*
 * Holds an activity weakly, together with the running tag reader and an optional broadcast
 * receiver, and tears them down when cancelled. cancel stops the tag reader first, then releaseNfc
 * turns off reader mode on the activity's default NFC adapter and unregisters the receiver under
 * the object's lock. NfcServiceStateReceiver reads NFC adapter state broadcasts and logs an
 * abnormal pattern when the adapter already reports enabled while the broadcast says it is turning
 * on.
 */
package app.allavo.status

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.util.Log
import java.lang.ref.WeakReference
import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.nfcjmrtd.MRTDManager
import nl.galtatia.nfcjmrtd.MRTDProgressCallback
import nl.galtatia.nfcjmrtd.NfcReadAnalyticsLogger

class NfcReaderHost(activity: Activity, val mrtdProgressCallback: MRTDProgressCallback) : Cancellable {
    // Don't use activity directly, because it may have been garbage collected.
    val activityRef: WeakReference<Activity> = WeakReference(activity)
    var broadcastReceiver: BroadcastReceiver? = null
    var tagReader: NfcTagReader? = null

    fun releaseNfc() {
        activityRef.get()?.let {
            // Reader mode is turned off only while MRTDManager.isAlive reports the activity alive;
            // if the call then throws and the activity is no longer alive, the exception is
            // dropped, otherwise it is rethrown.
            if (MRTDManager.isAlive(it)) {
                try {
                    (it.getSystemService(Context.NFC_SERVICE) as? NfcManager)?.defaultAdapter?.disableReaderMode(it)
                } catch (e: IllegalStateException) {
                    if (MRTDManager.isAlive(it)) {
                        throw e
                    }
                } catch (e: SecurityException) {
                    if (MRTDManager.isAlive(it)) {
                        throw e
                    }
                }
            }
        }
        // The lock stops two concurrent releases from both unregistering the same receiver, and
        // nulling the field inside it makes a second call do nothing.
        synchronized(this) {
            broadcastReceiver?.also {
                try {
                    activityRef.get()?.unregisterReceiver(it)
                } catch (x: IllegalArgumentException) {
                    Log.w("MRTDManager", "Unable to unregister broadcast receiver: ${x.message}")
                }
                // Cleared even when unregistering threw, so the same receiver is never
                // unregistered twice.
                broadcastReceiver = null
            }
        }
    }

    override fun cancel() {
        tagReader?.cancel()
        // Nulled before releaseNfc, so a repeated cancel does not reach the old reader again.
        tagReader = null
        releaseNfc()
    }
}

/**
 * Registered for the NFC adapter's state changes while a read runs (moved here from the merged
 * app.init.AppEventReceiver, whose last kind it was).
 */
class NfcServiceStateReceiver(private val analyticsLogger: NfcReadAnalyticsLogger) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Both arguments are asserted non-null, so a null context or intent throws
        // NullPointerException here.
        val receiverContext = context!!
        val nfcIntent = intent!!
        val nfcManager =
            receiverContext.getSystemService(Context.NFC_SERVICE) as? NfcManager
        val adapter: NfcAdapter?
        adapter = if (nfcManager != null) {
            nfcManager.defaultAdapter
        } else {
            null
        }
        // A broadcast without the state extra reads as STATE_OFF, which never matches the branch
        // below.
        val intentExtraAdapterState = nfcIntent.getIntExtra(
            NfcAdapter.EXTRA_ADAPTER_STATE,
            NfcAdapter.STATE_OFF
        )
        when {
            // Fires only when the adapter already reports enabled while the broadcast says
            // STATE_TURNING_ON; every other case, including no adapter, does nothing.
            adapter != null && adapter.isEnabled && intentExtraAdapterState == NfcAdapter.STATE_TURNING_ON -> {
                analyticsLogger.remoteLogger.logNFCServiceAbnormalPatternDetected(true)
                analyticsLogger.sendLogs()
            }
        }
    }
}
