/*
 * Decodes image parts into Bitmaps: the Content-Type, taken without its parameters, picks the JPEG
 * 2000 decoder for image/jp2 or image/jpeg2000 and BitmapFactory for anything else.
 */
package app.mime

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.InputStream
import org.jmrtd.jj2000.JJ2000Decoder

/**
 * Unlike the other parts it takes no stream; the caller passes one to a decode method.
 */
internal class BitmapResponsePart(headers: Map<String?, List<String?>?>) : MimePart(headers) {

    var bitmap: Bitmap? = null

    /** Decodes with the decoder that this part's Content-Type names. */
    fun getBitmapBasedOnMimetype(stream: InputStream): Bitmap? =
        when (getContentType(headers, false)) {
            "image/jp2", "image/jpeg2000" -> getJpg2000Bitmap(stream)
            else -> getJpgBitmap(stream)
        }

    /** JPEG and PNG; null when the data is neither. */
    fun getJpgBitmap(stream: InputStream): Bitmap? = BitmapFactory.decodeStream(stream)

    fun getJpg2000Bitmap(stream: InputStream): Bitmap? = decodeJpeg2000(stream)

    companion object {
        fun decodeJpeg2000(stream: InputStream): Bitmap? {
            return try {
                val image = JJ2000Decoder.decode(stream)
                // Builds an ARGB_8888 bitmap from the decoded pixel array, starting at offset 0
                // with a row stride equal to the width.
                Bitmap.createBitmap(image.pixels, 0, image.width, image.width, image.height, Bitmap.Config.ARGB_8888)
            } catch (e: Exception) {
                // Any decoding failure is logged and returned as null instead of being thrown.
                Log.e("BitmapResponsePart", "Caught during J2K decode", e)
                null
            }
        }
    }
}
