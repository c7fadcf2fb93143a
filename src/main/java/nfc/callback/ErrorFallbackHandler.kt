package nfc.callback

import android.util.Log
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

/* Handle document versions when can not connect to server */
class ErrorFallbackHandler(val successHandler: SuccessHandler, private val kind: Int) : ErrorHandler {
    /**
     * Every error is turned into onSuccess(null), so callers never see the failure. Kind 0 logs as
     * ICAO, kind 2 as the device's NFC location, any other value as EDL.
     */
    override fun onError(ex: Throwable) {
        when (kind) {
            0 -> {
                Log.w(TAG, "Failed to get ICAO document info from server, returning null", ex)
                successHandler.onSuccess(null)
            }
            2 -> {
                Log.w("DeviceDB", "Failed to get device info from server, returning null", ex)
                successHandler.onSuccess(null)
            }
            else -> {
                Log.w(TAG, "Failed to get EDL document info from server, returning null", ex)
                successHandler.onSuccess(null)
            }
        }
    }

    companion object {
        private const val TAG = "DocumentDB"
    }
}
