/*
 * Decodes a dense neural network layer from a big-endian byte blob and applies it to float
 * vectors. The constructor reads, in order, the sizes, then the weight block with its quantization
 * tag and range, then the bias block in the same way, then the activation id and its parameters.
 * Any unsupported quantization or activation fails at construction. map computes one dot product
 * plus bias for each output and passes the vector to the chosen activation function.
 */
package nn.layers

import activations.ActivationFunction
import activations.ActivationType
import functions.IdentityActivation
import functions.SigmoidActivation
import java.nio.ByteBuffer
import operators.ReluActivation
import quantization.QuantizationType
import shared.SoftmaxActivation

internal class FullyConnectedLayer(bytes: ByteArray) : FloatMapper {

    private val inputSize: Int
    private val outputSize:Int
    private val weightsQuantizationType: QuantizationType
    private val wMin: Int
    private val wMax: Int
    private val bMin: Int
    private val bMax: Int
    private val biasQuantizationType: QuantizationType
    private val weights : FloatArray
    private val bias: FloatArray
    private val activation : ActivationFunction
    private val activationType: ActivationType
    private val activationParam : Float

    init {
        val byteBuffer = ByteBuffer.wrap(bytes)

        inputSize = byteBuffer.int
        outputSize = byteBuffer.int

        val weightsQuantizationTypeNumber = byteBuffer.short.toInt()
        weightsQuantizationType =
            QuantizationType.findQuantizationType(weightsQuantizationTypeNumber)
        // quantization for weights not supported
        require(weightsQuantizationType == QuantizationType.FLOAT32_TO_FLOAT32) {
            "Unsupported weight quantization type: ${weightsQuantizationType.name}"
        }

        wMin = byteBuffer.int
        wMax = byteBuffer.int

        // The block length is byteSize times inputSize times outputSize bytes, divided by 4 to get
        // a float count; with a byteSize of 4, 3 inputs and 2 outputs that is 24 bytes, or 6
        // floats.
        val weightsCount = (weightsQuantizationType.byteSize * inputSize * outputSize).toInt() / 4
        weights = FloatArray(weightsCount) {
            // quantization for weights not supported
            byteBuffer.float
        }

        val biasQuantizationTypeNumber = byteBuffer.short.toInt()
        biasQuantizationType =
            QuantizationType.findQuantizationType(biasQuantizationTypeNumber)
        require(biasQuantizationType == QuantizationType.FLOAT32_TO_FLOAT32) {
            "Unsupported bias quantization type: ${biasQuantizationType.name}"
        }

        bMin = byteBuffer.int
        bMax = byteBuffer.int

        val biasCount = (biasQuantizationType.byteSize * outputSize).toInt() / 4
        bias = FloatArray(biasCount) {
            // quantization for bias not supported
            byteBuffer.float
        }

        // The id is one byte read as unsigned, so it ranges from 0 to 255 instead of going
        // negative above 127.
        val activationId = byteBuffer.get().toUByte().toInt()
        activationType = ActivationType.values().firstOrNull { it.id == activationId }
            ?: error("Invalid Activation id: $activationId")

        activation = when (activationType) {
            ActivationType.IDENTITY -> IdentityActivation()
            ActivationType.RELU -> ReluActivation()
            ActivationType.SOFTMAX -> SoftmaxActivation()
            ActivationType.SIGMOID -> SigmoidActivation()
            else -> error("Unsupported activation ${activationType.name}")
        }

        // the activation parameters follow; only the first one is kept
        val paramSize = activationType.paramSize
        activationParam = if (paramSize >= 4) byteBuffer.float else 0F
        // A second parameter is read only to move past its bytes; its value is dropped.
        if (paramSize >= 8) byteBuffer.float
    }

    override fun map(input: FloatArray): FloatArray {
        val dotResult = FloatArray(outputSize)
        repeat(outputSize) { i ->
            val index = (weightsQuantizationType.byteSize * inputSize).toInt() / 4 * i
            dotResult[i] = input.foldIndexed(0F) { k, acc: Float, v: Float ->
                acc + v * weights[k + index]
            } + bias[i]
        }
        // The activation receives the raw sums and the single stored parameter, which is 0 when
        // the type declares fewer than 4 parameter bytes.
        return this.activation.activate(dotResult, activationParam)
    }

    override fun toString(): String {
        return "Fully connected layer [" +
                "inputSize: ${inputSize}, outputSize: ${outputSize}, " +
                "wMin: ${wMin}, wMax: ${wMax}, weightsQuantizationType: ${weightsQuantizationType}, " +
                "bMin: ${bMin}, bMax: ${bMax}, biasQuantizationType: ${biasQuantizationType}, " +
                "activationType: ${activationType}" +
                " ]"
    }
}
