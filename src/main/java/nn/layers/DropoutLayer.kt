/*
 * Passes input through unchanged; the rate read from the bytes appears only in toString.
 */
package nn.layers

import java.nio.ByteBuffer

internal class DropoutLayer(bytes: ByteArray) : FloatMapper {

    private val rate = ByteBuffer.wrap(bytes).float

    override fun map(input: FloatArray) = input

    override fun toString() = "Dropout layer [p: ${rate}]"
}
