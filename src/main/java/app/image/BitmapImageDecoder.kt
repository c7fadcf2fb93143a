/*
 * Decodes an image synchronously inside decodeImage and wraps the outcome in a BitmapFuture, whose
 * fields are already set when the caller receives it.
 */
package app.image

import android.graphics.Bitmap
import android.util.Log
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.ImageDecoder
import nl.galtatia.mrtd.util.Completable
import passport.nfc.PassportImageDecoder
import java.io.IOException

/**
 * Image decoder for Android Bitmap that returns a Completable.
 */
class BitmapImageDecoder : ImageDecoder {

    override fun getReturnType(): Class<*> {
        return Bitmap::class.java
    }

    override fun decodeImage(image: Image): Completable {
        val future = BitmapFuture()
        try {
            val imageData = image.imageData
            // Missing image data leaves bitmap null with no exception, so andThen still reports
            // success, with a null bitmap.
            future.bitmap = imageData?.let {
                PassportImageDecoder.decodeImage(
                    it,
                    image.mimeType
                )
            }
        } catch (e: IOException) {
            Log.e("BitmapImageDecoder", "Exception decoding image", e)
            // Only IOException is captured into the future; any other exception thrown while
            // decoding propagates out of decodeImage.
            future.exception = e
        }

        return future
    }
}
