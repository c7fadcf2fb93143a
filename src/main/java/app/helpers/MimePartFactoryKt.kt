package app.helpers

import android.graphics.Bitmap
import app.mime.BinaryResponsePart
import app.mime.BitmapResponsePart
import mime.EmptyResponsePart
import app.mime.HttpResponsePart
import app.mime.JsonResponsePart
import app.mime.MimePart
import app.mime.MultipartResponsePart
import app.mime.TextResponsePart
import org.json.JSONException
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Parses a MIME message part.
 *
 * @param headers The HTTP headers for this MIME part, may not be null
 * @param content The [InputStream] to read the part content from, may not be null
 * @return the parsed MIME part
 * @throws IllegalArgumentException if the Content-Type header is missing or unknown
 * @throws IOException when an I/O error occurs or a JSON body cannot be parsed
 */
internal fun parseMimePart(headers: Map<String?, List<String?>?>, content: InputStream): MimePart {
    val contentLength = MimePart.parseContentLength(headers)
    // A zero Content-Length gives an empty part without reading the stream or needing a
    // Content-Type.
    return if (contentLength == 0L) {
        EmptyResponsePart(headers)
    } else {
        val mimeType = MimePart.getContentType(headers, false)
            ?: throw IllegalArgumentException(
                "No Content-Type header, unable to determine type of MIME part"
            )
        when {
            "application/http" == mimeType -> HttpResponsePart(headers, content)
            "application/json" == mimeType ->
                try {
                    JsonResponsePart(headers, content)
                } catch (e: JSONException) {
                    // The JSONException is wrapped so that callers only need to handle
                    // IOException.
                    throw IOException("Unable to parse JSON response", e)
                }

            mimeType == "image/jpeg" || mimeType == "image/png" || mimeType == "image/jp2" || mimeType == "image/jpeg2000" -> {
                val part = BitmapResponsePart(headers)

                // Loaders are tried in this order, and the first non-null Bitmap wins. Later
                // loaders are not called once an image is found.
                val loaders: List<(InputStream) -> Bitmap?> =
                    listOf(
                        part::getBitmapBasedOnMimetype,
                        part::getJpgBitmap,
                        part::getJpg2000Bitmap,
                    )

                // So we don't get option to "reset" our stream so we don't have to copy the data
                // we copy it here once, and pass it to each of our loaders to get a result
                val copyOfInputStream =
                    ByteArrayOutputStream().use { byteArrayOutputStream ->
                        @Suppress("BlockingMethodInNonBlockingContext")
                        content.copyTo(byteArrayOutputStream, 8192)
                        byteArrayOutputStream.toByteArray()
                    }

                var image: Bitmap? = null
                val dataStream = ByteArrayInputStream(copyOfInputStream)
                // ByteArrayInputStream ignores the mark limit, so mark(0) at position 0 lets every
                // reset rewind to the first byte.
                dataStream.mark(0)
                loaders.forEach {
                    if (image == null) {
                        dataStream.reset()

                        val getBitmap = it(dataStream)
                        if (getBitmap != null) {
                            image = getBitmap
                        }
                    }
                }
                // If every loader returns null, the part is still returned with a null bitmap
                // rather than throwing.
                part.apply { bitmap = image }
            }

            // This type is matched by prefix, unlike the others, which must be equal to the whole
            // string.
            mimeType.startsWith("multipart/mixed") -> MultipartResponsePart(headers, content)
            "text/plain" == mimeType -> TextResponsePart(headers, content)

            "application/octet-stream" == mimeType -> BinaryResponsePart(headers, content)
            else -> throw IllegalArgumentException("Unknown content type: $mimeType")
        }
    }
}
