package app.dispatch3

import android.graphics.Bitmap
import app.mime.BitmapResponsePart
import app.mime.MimePart
import httpclient.HttpRequest
import java.io.IOException
import nl.galtatia.mrtd.util.Completable
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

/**
 * Retrieves an image from a URL as a Bitmap.
 */
class ImageBitmapCompletable(
    val image: RemoteImage,
    private val targetClass: Class<*>
) : Completable {

    /**
     * Whether fetching the image has been cancelled.
     */
    private var cancelled = false

    /**
     * It cancels the fetching of the image.
     */
    override fun cancel() {
        // Only suppresses delivery; the request already sent keeps running.
        cancelled = true
    }

    /**
     * Performs image fetching asynchronously.
     *
     * @param successHandler a handler to be notified when fetching has succeeded.
     * @param errorHandler a handler to be notified when fetching has failed.
     */
    override fun andThen(successHandler: SuccessHandler, errorHandler: ErrorHandler) {

        // An IOException while building or sending the request goes to the error handler instead
        // of propagating.
        try {
            val request = HttpRequest(
                image.dataSource,
                image.connectorConfiguration,
                acceptTypes = arrayOf("image/jp2", "image/jpeg2000", "image/jpeg")
            )

            // Responses pass through deliverBitmap so the cancel flag, null part and target class
            // are checked first; failures go straight to errorHandler.
            request.sendAsync().andThen({ mimePart ->
                val part = mimePart as MimePart?
                if (!cancelled && part != null && (part !is BitmapResponsePart || targetClass != Bitmap::class.java)) {
                    errorHandler.onError(IOException("Response is not a bitmap of the requested type"))
                } else {
                    deliverBitmap(this, successHandler, part)
                }
            }, errorHandler)
        } catch (e: IOException) {
            errorHandler.onError(e)
        }
    }

    companion object {
        /**
         * Passes the bitmap in a MIME part to a success handler.
         *
         * @param successHandler a handler to be notified of success.
         * @param mimePart a MIME part containing the image.
         */
        private fun deliverBitmap(completable: ImageBitmapCompletable, successHandler: SuccessHandler, mimePart: MimePart?) {
            // After cancel, or for a null part, neither handler is called.
            if (completable.cancelled || (mimePart == null)) {
                return
            }

            // A non-bitmap part or another target class is reported to the error handler in andThen.
            if (mimePart is BitmapResponsePart && completable.targetClass == Bitmap::class.java) {
                successHandler.onSuccess(mimePart.bitmap)
            }
        }
    }
}
