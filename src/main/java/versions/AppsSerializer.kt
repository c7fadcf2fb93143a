/*
 * Reads and writes Apps as a one-element structure, and AppInfoSerializer decodes and encodes that
 * element, "info". A JsonNames annotation on the element lets JSON input use "apps" as the key
 * instead, while serialize writes it under the descriptor name, "info".
 */
package versions

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonNames

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object AppsSerializer : GeneratedSerializer<Apps> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("uk.gov.renriria.network.api.model.versions.Apps", this, 1).apply {
            addElement("info", false)
            // pushAnnotation attaches to the element added just before it, so this call must stay
            // directly after addElement("info").
            pushAnnotation(JsonNames("apps"))
        }

    public override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(AppInfoSerializer)
    }

    public override fun deserialize(decoder: Decoder): Apps {
        val descriptor = descriptor
        val structureDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        var info: AppInfo? = null
        var seen = 0
        var decodeElementIndex = 0
        // The loop stops when decodeElementIndex returns -1, the end of the structure.
        while (decodeElementIndex != -1) {
            val index = 0
            decodeElementIndex = structureDecoder.decodeElementIndex(descriptor)
            if (decodeElementIndex != -1) {
                // Index 0 is the only element, so any other index throws.
                if (decodeElementIndex != 0) {
                    throw UnknownFieldException(decodeElementIndex)
                }
                // The Apps constructor checks bit 0, so without the key seen stays 0 and
                // construction throws.
                seen = seen or 1
                // The info decoded so far is passed as the previous value if the key repeats.
                info = structureDecoder.decodeSerializableElement(descriptor, index, AppInfoSerializer, info)
            }
        }
        structureDecoder.endStructure(descriptor)
        return Apps(seen, info)
    }

    public override fun serialize(encoder: Encoder, value: Apps) {
        val descriptor = descriptor
        val structureEncoder: CompositeEncoder = encoder.beginStructure(descriptor)

        // The single element is always written at index 0, because info is non-null.
        val index = 0
        structureEncoder.encodeSerializableElement(descriptor, index, AppInfoSerializer, value.info)
        structureEncoder.endStructure(descriptor)
    }

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
