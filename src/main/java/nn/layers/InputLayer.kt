/*
 * Checks that an input vector has exactly width times height values, read as two big-endian ints,
 * and returns that same array; for example, 28 by 28 requires 784 values.
 */
package nn.layers

import java.nio.ByteBuffer

internal class InputLayer(bytes: ByteArray) : FloatMapper {

    private val width: Int
    private val height: Int

    init {
        val byteBuffer = ByteBuffer.wrap(bytes)
        width = byteBuffer.int
        height = byteBuffer.int
    }

    override fun map(input: FloatArray): FloatArray {
        require(input.size == width *height) { "Input size ${input.size} does not match the Input Layer" }
        return input
    }

    override fun toString() = "Input layer [${width},${height}]"
}
