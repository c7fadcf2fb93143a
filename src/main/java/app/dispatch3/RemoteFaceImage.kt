package app.dispatch3

import android.graphics.Bitmap
import java.net.URL
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.model.FaceImage
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.util.Completable

/**
 * A downloadable image.
 */
class RemoteFaceImage
/**
 * Initialize the class.
 *
 * @param connectorConfiguration   environmental configuration data
 * @param inImageWidth             the image width
 * @param inImageHeight            the image height
 * @param inMimeType               the image MIME type
 * @param inImageColorSpace        the image color space
 * @param inSourceType             the image source type
 * @param dataSource               location of the image data
 */
internal constructor(
    internal val connectorConfiguration: ConnectorConfiguration,
    inImageWidth: Int,
    inImageHeight: Int,
    inMimeType: String,
    inImageColorSpace: Image.ImageColorSpace,
    inSourceType: FaceImage.SourceType,
    internal val dataSource: URL
) : FaceImage(inImageWidth, inImageHeight, inMimeType, inImageColorSpace, inSourceType, null) {
    // Only Bitmap gets a completable; any other class returns null and nothing is fetched. Each
    // call builds a new completable, so cancelling one leaves others running.
    override fun <T> getImage(inTarget: Class<T>): Completable? =
        if (inTarget == Bitmap::class.java) FaceImageBitmapCompletable(this, inTarget) else null
}
