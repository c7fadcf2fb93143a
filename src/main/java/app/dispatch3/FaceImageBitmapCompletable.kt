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
 * Retrieves a face image from a URL as a Bitmap.
 */
class FaceImageBitmapCompletable(
    val image: RemoteFaceImage,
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

            // Responses pass through deliverBitmap so the cancel flag and target class are checked
            // first; failures go straight to errorHandler.
            request.sendAsync().andThen({ mimePart ->
                if (cancelled || (mimePart is BitmapResponsePart && targetClass == Bitmap::class.java)) {
                    deliverBitmap(this, successHandler, mimePart as MimePart)
                } else {
                    errorHandler.onError(IOException("Response is not a supported bitmap image"))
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
         * @param mimePart a MIME part containing the face image.
         */
        private fun deliverBitmap(completable: FaceImageBitmapCompletable, successHandler: SuccessHandler, mimePart: MimePart) {
            // After cancel neither handler is called for this response.
            if (completable.cancelled) {
                return
            }

            // A non-bitmap part or another target class is reported to the error handler by andThen
            // before this method is reached.
            if (mimePart is BitmapResponsePart && completable.targetClass == Bitmap::class.java) {
                successHandler.onSuccess(mimePart.bitmap)
            }
        }
    }
}
