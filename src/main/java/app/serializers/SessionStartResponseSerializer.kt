/*
 * Serializes and deserializes SessionStartResponse with kotlinx.serialization as two required
 * string elements, api and web. deserialize reads elements in the order the decoder returns them
 * and sets a bit for each element seen. It passes that mask with both values to the
 * SessionStartResponse constructor. serialize delegates the writing to
 * SessionStartResponse.write$Self between beginStructure and endStructure.
 */
package app.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import uk.gov.renriria.app.developer.session.api.response.SessionStartResponse

object SessionStartResponseSerializer : GeneratedSerializer<SessionStartResponse> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "uk.gov.renriria.app.developer.session.api.response.SessionStartResponse",
        this,
        2,
    ).apply {
        // Declaration order fixes the indices, api 0 and web 1, which deserialize and
        // childSerializers follow.
        addElement("api", isOptional = false)
        addElement("web", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
    )

    override fun deserialize(decoder: Decoder): SessionStartResponse {
        val composite = decoder.beginStructure(descriptor)
        var field0: String? = null
        var field1: String? = null
        // Bit i is set once element i has been decoded
        var seenFields = 0
        var loop = true
        while (loop) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {field0 = composite.decodeStringElement(descriptor, index)
                seenFields = seenFields or 1 }
                1 -> {field1 = composite.decodeStringElement(descriptor, index)
                seenFields = seenFields or 2 }
                
                else -> throw UnknownFieldException(index)
            }
        }
        // Reached only after DECODE_DONE; an unknown index throws before this point, so
        // endStructure is then skipped.
        composite.endStructure(descriptor)
        // Example: input with only api leaves seenFields = 1 and field1 null; with both present it
        // is 3.
        return SessionStartResponse(seenFields, field0, field1, null)
    }

    override fun serialize(encoder: Encoder, value: SessionStartResponse) {
        val output = encoder.beginStructure(descriptor)
        SessionStartResponse.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
