package image.tiles

import org.jmrtd.jj2000.Bitmap

/**
 * Wraps one Bitmap built from a grid of tiles, and keeps the tiles and grid size alongside it.
 */
class TiledBitmap private constructor(
    bitmap: Bitmap,
    val colCount: Int,
    val rowCount: Int,
    val tiles: Array<Array<Bitmap>>
) : Bitmap(bitmap.pixels, bitmap.width, bitmap.height, bitmap.depth, bitmap.ppi, bitmap.isLossy, bitmap.bitRate) {

    /**
     * Stitches the tiles into a single width x height pixel array before the private constructor
     * copies its fields.
     */
    constructor(
        width: Int, height: Int,
        colCount: Int, rowCount: Int,
        tiles: Array<Array<Bitmap>>
    ) : this(assemble(width, height, colCount, rowCount, tiles), colCount, rowCount, tiles)

    override fun toString(): String {
        return buildString {
            append("rowCount: ")
            append(rowCount)
            append(", colCount: ")
            append(colCount)
            append(", tiles: ")
            append(tiles.size)
            append("]")
        }.let {"TiledBitmap [$it"}
    }

    companion object {
        /**
         * Tiles are indexed column first, as tiles[col][row]. Each row of tiles starts below the
         * tallest tile of the row above. For example, 2x2 tiles of 100x50 in a 200x100 image put
         * the second row at destY 50.
         */
        private fun assemble(width: Int, height: Int, colCount: Int, rowCount: Int, tiles: Array<Array<Bitmap>>): Bitmap {
            // Create an array to hold all of the pixels for the whole image.
            val pixels = IntArray(width * height)

            // These start values are kept only when there are no tiles at all.
            var ppi = -1
            var bitRate = -1.0
            var depth = 3
            var lossy = false

            var destY = 0
            // Iterate over each row of tiles
            for (row in 0..<rowCount) {
                var destX = 0
                var maxHeight = 0
                // Iterate over each column of tiles
                for (col in 0..<colCount) {
                    // Retrieve the current tile
                    val tile = tiles[col][row]
                    val tilePixels = tile.pixels
                    val srcWidth = tile.width
                    val srcHeight = tile.height

                    // Reject a tile that reaches past the destination width from the current column offset
                    if (destX + srcWidth > width) {
                        throw IllegalArgumentException(buildString {
                            append("srcWidth = ")
                            append(srcWidth)
                            append(", destX = ")
                            append(destX)
                            append(", destY = ")
                            append(destY)
                            append(", destWidth = ")
                            append(width) }.toString())
                    }

                    // Iterate over each row of pixels in the tile
                    for (y in 0..<srcHeight) {
                        // Copy the row of pixels from the tile into the correct position in the destination pixels array
                        System.arraycopy(tilePixels, y * srcWidth, pixels, (y + destY) * width + destX, srcWidth)
                    }

                    // Update the max height if needed
                    if (tile.height > maxHeight) {
                        maxHeight = tile.height
                    }

                    // Update the depth, bit rate, ppi and lossy values
                    depth = tile.depth
                    bitRate = tile.bitRate
                    ppi = tile.ppi
                    lossy = lossy or tile.isLossy

                    // Update the destX value for the next tile
                    destX += tile.width
                }
                // Update the destY value for the next row
                destY += maxHeight
            }

            // Return a new Bitmap instance with the constructed pixels and other metadata
            return Bitmap(pixels, width, height, depth, ppi, lossy, bitRate)
        }
    }
}
