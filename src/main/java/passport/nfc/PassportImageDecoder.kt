package passport.nfc

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import java.io.InputStream

import org.jmrtd.jj2000.JJ2000Decoder

/**
 * This object includes methods to decode images into bitmaps.
 */
object PassportImageDecoder {

    /** Decodes a JPEG (or PNG) image; null when the data is neither. */
    fun getJpgBitmap(data: InputStream): Bitmap? = BitmapFactory.decodeStream(data)

    /**
     * Attempts to decode a JPEG 2000 image from an [InputStream]  and returns a
     *  corresponding [Bitmap].
     *
     *  @param data The input stream containing the encoded image.
     *
     *  @return the corresponding [Bitmap] object, or null if the image could not be decoded
     */
    fun getJpg2000Bitmap(data: InputStream): Bitmap?{
        return try {
            val jpgBitmap = JJ2000Decoder.decode(data)
            // Offset 0 and a stride equal to the width mean pixels are read as unpadded rows;
            // 100x50 reads 5000 ints.
            Bitmap.createBitmap(
                jpgBitmap.pixels,
                0,
                jpgBitmap.width,
                jpgBitmap.width,
                jpgBitmap.height,
                Bitmap.Config.ARGB_8888
            )
        } catch (e: Exception) {
            // Any exception becomes null, matching the documented contract, so callers need no
            // try/catch.
            Log.e("ImageUtils", "Caught during J2K decode", e)
            null
        }
    }

    /**
     * Attempts to decode the image with a decoder chosen by the given [mimeType], then as
     *  jpeg, then as jpeg2000.
     *
     *  @param inputStream The stream containing the encoded image
     *  @param mimeType The mime type of the source image
     *
     *  @return The [Bitmap] object of the decoded image. Returns null if the image could
     *  not be decoded
     */
    fun decodeImage(inputStream: InputStream, mimeType: String): Bitmap? {
        // Each decoder below resets to this mark, so every attempt reads from the same starting
        // position. The stream must support mark and reset.
        inputStream.mark(0)
        val responses = listOf<(InputStream) -> Any?>(
                { stream -> if (mimeType == "image/jp2" || mimeType == "image/jpeg2000") getJpg2000Bitmap(stream) else getJpgBitmap(stream) },
                ::getJpgBitmap,
                ::getJpg2000Bitmap

        )
        // The first non-null Bitmap is returned at once. Order: the mime-type choice, then JPEG,
        // then JPEG 2000.
        responses.forEach { responseLambda ->
            inputStream.reset()
            val result = responseLambda(inputStream) as Bitmap?
            result?.let {
                return it
            }
        }
        // Reached only when all three decoders returned null.
        return null
    }
}
