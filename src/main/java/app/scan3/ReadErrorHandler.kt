package app.scan3

import com.pelmelin.core.utils.LogUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

import nl.galtatia.mrtd.util.ErrorHandler

/**
 * Logs the failed image request and resumes the waiting caller with the error.
 */
class ReadErrorHandler(
    private val imageType: ImageType2,
    private val continuation: Continuation<*>,
) : ErrorHandler {
    override fun onError(throwable: Throwable) {
        LogUtils.w("nfc_read", "Requesting $imageType image failed.", throwable)
        // The error is thrown at the caller's suspension point. Only one resume, result or error,
        // may happen per continuation.
        continuation.resumeWithException(throwable)
    }
}
