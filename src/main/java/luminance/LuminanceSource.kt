package luminance

import decoding.DecodeHints
import snapshot.ColorBuffer
import snapshot.Paint
import yuv.YuvImage

/**
 * The abstraction that defines an image in 8-bit grayscale.
 *
 */
abstract class LuminanceSource {

    internal val width: Int
    internal val height: Int
    /**
     * Defaults to 1; toString renders pixels only when mode is 0.
     */
    internal var mode : Int = 1

    internal constructor(width: Int,height: Int, mode : Int) {
        this.width = width
        this.height = height
        this.mode = mode
    }

    /**
     * The public constructor always uses mode 1; only internal callers can choose another mode.
     */
    constructor(width: Int = 0, height: Int = 0) : this(width, height, 1)

    /**
     * Fetches a single row of luminance data from the underlying platform.
     * Values range from 0 (black) to 255 (white).
     *
     * @return The array of bytes for the row.
     */
    abstract fun getRow(y: Int, row: ByteArray?): ByteArray?

    /**
     * Fetches luminance data for the underlying bitmap in row-major order.
     * Values range from 0 (black) to 255 (white).
     *
     * <p>Please prefer [getRow] for reading individual rows and only
     * use this if you really need data for the entire bitmap all at once.
     *
     * @return The array of bytes for the image.
     */
    abstract val matrix: ByteArray?

    /**
     * @return Whether this subclass supports counter-clockwise rotation.
     */

    open val isRotateSupported: Boolean
        get() = false

    abstract fun drawTo(canvas: YuvImage?, width: ColorBuffer?, colorRect: Paint, hints: DecodeHints)

    /**
     *
     * Returns a new object with rotated image data by 90 degrees counterclockwise.
     * Only callable if [isRotateSupported] is true.
     *
     * @return A rotated version of this object.
     */
    open fun rotateCounterClockwise() : LuminanceSource {
        // Subclasses that report isRotateSupported as true must override this.
        throw UnsupportedOperationException("This luminance source does not support rotation by 90 degrees.")
    }

    final override fun toString(): String {
        return when (mode) {
            0 -> {
                // The buffer is handed back to getRow for reuse. The returned array replaces it
                // because getRow may allocate a new one.
                var row: ByteArray? = ByteArray(width)
                // Each row takes width characters plus a newline; for example, 4x3 needs 15.
                val result = StringBuilder(height * (width + 1))
                for (y in 0 until height) {
                    row = getRow(y, row)
                    for (x in 0 until width) {
                        // Masking turns the signed byte into 0..255, so -1 becomes 255 and renders
                        // as a space.
                        val pixel = row!![x].toInt() and 0xff
                        // Uses four bands of 64, from darkest '#' to lightest ' '.
                        result.append(if (pixel < 64) '#' else if (pixel < 128) '+' else if (pixel < 192) '.' else ' ')
                    }
                    result.append('\n')
                }
                result.toString()
            }
            else -> this::class.simpleName ?: ""
        }
    }

}
