// Stand-in for jmrtd's JPEG 2000 decoder (org.jmrtd.jj2000.JJ2000Decoder), which the served jmrtd
// 0.8.1 no longer holds and no served package provides. It decodes what the platform's image
// readers can read and refuses the rest, so callers take their "cannot decode" path.
package org.jmrtd.jj2000

import java.io.IOException
import java.io.InputStream
import javax.imageio.ImageIO

object JJ2000Decoder {
    class Image(val width: Int, val height: Int, val pixels: IntArray)

    @JvmStatic
    fun decode(stream: InputStream): Image {
        /**
         * ImageIO has no JPEG 2000 reader unless one is plugged in, so JPEG 2000 data fails here,
         * unlike in jmrtd.
         */
        val image = ImageIO.read(stream) ?: throw IOException("No JPEG 2000 decoder on this machine")
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        return Image(image.width, image.height, pixels)
    }
}
