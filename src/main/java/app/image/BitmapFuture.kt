/*
 * Holds a decode outcome that is set before the future is handed out, so andThen reports it at
 * once on the caller's thread. An exception goes to the error handler; otherwise the bitmap goes
 * to the success handler, even when it is null.
 */
package app.image

import android.graphics.Bitmap
import nl.galtatia.mrtd.util.Completable
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import java.io.IOException

/**
 * Completable holding a decoded Bitmap, or the IOException raised while decoding it.
 */
class BitmapFuture : Completable {

    var cancelled: Boolean = false
    var bitmap: Bitmap? = null
    var exception: IOException? = null

    override fun andThen(successHandler: SuccessHandler, errorHandler: ErrorHandler) {
        // Once cancel has run, later andThen calls invoke neither handler.
        if (!cancelled) {
            exception?.let {
                errorHandler.onError(it)
            } ?: run {
                successHandler.onSuccess(bitmap)
            }
        }
    }

    override fun cancel() {
        cancelled = true
    }
}
