/*
 * Serializes and deserializes SessionVerifyResponse with kotlinx.serialization as a required
 * string element, session, and a required boolean element, available. deserialize reads elements
 * in the order the decoder returns them and sets a bit for each element seen. It passes that mask
 * with both values to the SessionVerifyResponse constructor. serialize delegates the writing to
 * SessionVerifyResponse.write$Self between beginStructure and endStructure.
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
import uk.gov.renriria.app.developer.session.api.response.SessionVerifyResponse

object SessionVerifyResponseSerializer : GeneratedSerializer<SessionVerifyResponse> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "uk.gov.renriria.app.developer.session.api.response.SessionVerifyResponse",
        this,
        2,
    ).apply {
        // Declaration order fixes the indices, session 0 and available 1, which deserialize and
        // childSerializers follow.
        addElement("session", isOptional = false)
        addElement("available", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        Boolean.serializer(),
    )

    override fun deserialize(decoder: Decoder): SessionVerifyResponse {
        val composite = decoder.beginStructure(descriptor)
        var field0: String? = null
        // Starts false rather than null, so only bit 2 of seenFields shows whether available was
        // actually read.
        var field1 = false
        // Bit i is set once element i has been decoded
        var seenFields = 0
        var loop = true
        while (loop) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {field0 = composite.decodeStringElement(descriptor, index)
                seenFields = seenFields or 1 }
                1 -> {field1 = composite.decodeBooleanElement(descriptor, index)
                seenFields = seenFields or 2 }
                
                else -> throw UnknownFieldException(index)
            }
        }
        // Reached only after DECODE_DONE; an unknown index throws before this point, so
        // endStructure is then skipped.
        composite.endStructure(descriptor)
        // Example: input with only session leaves seenFields = 1 and field1 false, the same value
        // as an explicit false; both present gives 3.
        return SessionVerifyResponse(seenFields, field0, field1, null)
    }

    override fun serialize(encoder: Encoder, value: SessionVerifyResponse) {
        val output = encoder.beginStructure(descriptor)
        SessionVerifyResponse.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
