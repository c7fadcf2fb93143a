/*
 * Holds the session reader for the error screens and a recovery signal that attemptCriRecover
 * raises and observers of recoverLiveData receive.
 */
package errors

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import handover.WebHandoverSessionReader

/**
 * The error screens of the web handover: they read the handed-over session. The unrecoverable
 * network error dialog leaves the SDK through it, or asks it to recover.
 */
class HandoverErrorViewModel(val syvaLiaSessionReader: WebHandoverSessionReader) : ViewModel() {
    private val recover = MutableLiveData<Unit>()

    /** Set once a recovery is asked for: the dialog observing it hands the retry to the screen below. */
    val recoverLiveData: LiveData<Unit> = recover

    /** Leaves the SDK's activity with no result set, so the host reads the exit state Nowhere. */
    fun exit(activity: Activity) = activity.finish()

    fun attemptCriRecover() {
        // Must run on the main thread; being plain LiveData, an observer that attaches later still
        // receives the last Unit.
        recover.value = Unit
    }
}
