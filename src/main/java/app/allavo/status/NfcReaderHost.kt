package app.allavo.status

import android.app.Activity
import android.content.Context
import android.nfc.NfcManager
import android.util.Log
import app.init.AppEventReceiver
import java.lang.ref.WeakReference
import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.nfcjmrtd.MRTDManager
import nl.galtatia.nfcjmrtd.MRTDProgressCallback

class NfcReaderHost(activity: Activity, val mrtdProgressCallback: MRTDProgressCallback) : Cancellable {
    // Don't use activity directly, because it may have been garbage collected.
    val activityRef: WeakReference<Activity> = WeakReference(activity)
    var broadcastReceiver: AppEventReceiver? = null
    var tagReader: NfcTagReader? = null

    fun releaseNfc() {
        activityRef.get()?.let {
            // Reader mode is only disabled while the activity is alive.
            if (MRTDManager.isAlive(it)) {
                try {
                    (it.getSystemService(Context.NFC_SERVICE) as? NfcManager)?.defaultAdapter?.disableReaderMode(it)
                } catch (e: IllegalStateException) {
                    // If the activity died during the call, the exception is dropped; otherwise it
                    // is rethrown.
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
        // Synchronized so concurrent release calls unregister the receiver at most once.
        synchronized(this) {
            broadcastReceiver?.also {
                try {
                    activityRef.get()?.unregisterReceiver(it)
                } catch (x: IllegalArgumentException) {
                    Log.w("MRTDManager", "Unable to unregister broadcast receiver: ${x.message}")
                }
                // Cleared even when unregistering failed, so later calls skip it.
                broadcastReceiver = null
            }
        }
    }

    override fun cancel() {
        // The running read is cancelled before NFC is released.
        tagReader?.cancel()
        tagReader = null
        releaseNfc()
    }
}
