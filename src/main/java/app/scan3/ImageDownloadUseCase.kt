/*
 * Turns a chip image from a read session into a Bitmap, wrapping the image's callback API in a
 * suspend function. The Bitmap decoder is registered in init, before any
 * getImage(Bitmap::class.java) call. The result is null when the session, its content, the image
 * list or the first image is missing. Otherwise it is what the success callback delivers, and
 * errors go to ReadErrorHandler together with the continuation.
 */
package app.scan3

import android.graphics.Bitmap
import app.image.BitmapImageDecoder
import com.pelmelin.core.utils.LogUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.SuccessHandler

/**
 * Loads the face and signature images of a read chip (moved out of the merged MrzResultHelper,
 * whose image-loading role NfcReadViewModel's imageDownloadUseCase is).
 */
class ImageDownloadUseCase {

    init {
        // The chip's images decode to Bitmaps through this decoder; nothing else registers one.
        Image.addDecoder(BitmapImageDecoder())
    }

    /**
     * Logs the requested type first, so every call leaves a trace even when it returns null.
     */
    suspend fun loadFaceOrSignatureImage(
        session: ReadIDSession?,
        imageType: ImageType2
    ): Bitmap? {
        LogUtils.i("nfc_read", "Load image: $imageType")

        // A null session or null content returns null without suspending.
        if (session?.documentContent == null) {
            LogUtils.d("nfc_read", "No image data. Echo is disabled or the data is filtered on the server.")
            return null
        }

        // This when is an expression over an enum, so it must cover every ImageType2 value, and a
        // new value needs a branch here.
        val images = when (imageType) {
            ImageType2.FACE -> session.documentContent?.faceImages
            ImageType2.SIGNATURE -> session.documentContent?.signatureImages
        }

        // Only the first image of the requested type is used.
        val image = images?.firstOrNull()?.getImage(Bitmap::class.java)

        // Suspends until the image callback or error handler resumes. A missing image resumes
        // with null at once.
        return suspendCoroutine { cont ->
            if (image != null) {
                image.andThen(
                    SuccessHandler { cont.resume(it as Bitmap?) },
                    ReadErrorHandler(imageType, cont)
                )
            } else {
                LogUtils.d("nfc_read", "$imageType image does not exist.")
                cont.resume(null)
            }
        }
    }
}
