package app.dispatch3

import android.graphics.Bitmap
import java.net.URL
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.util.Completable

/**
 * A downloadable image.
 */
class RemoteImage
/**
 * Initialize the class.
 *
 * @param connectorConfiguration   environmental configuration data
 * @param inImageWidth             the image width
 * @param inImageHeight            the image height
 * @param inMimeType               the image MIME type
 * @param dataSource               the image data source
 */
internal constructor(
    internal val connectorConfiguration: ConnectorConfiguration,
    inImageWidth: Int,
    inImageHeight: Int,
    inMimeType: String,
    internal val dataSource: URL
) : Image(inImageWidth, inImageHeight, inMimeType) {
    // Only Bitmap gets a completable; any other class returns null and nothing is fetched.
    override fun <T> getImage(inTarget: Class<T>): Completable? {
        return if (inTarget == Bitmap::class.java) ImageBitmapCompletable(this, inTarget) else null
    }
}
