/*
 * Reads and writes Version as a two-element structure. Index 0 is the string minVersion, which
 * JSON may also name "minimumVersion", and index 1 is the nullable Boolean available. deserialize
 * marks each element it meets in a bit mask and passes the mask and values to the Version
 * constructor, which throws unless both were seen. serialize writes both elements and passes a
 * null flag through the nullable encoder.
 */
package versions

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonNames

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object VersionSerializer : GeneratedSerializer<Version> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("uk.gov.renriria.network.api.model.versions.Version", this, 2).apply {
            // Both elements are marked not optional, and each JsonNames annotation binds to the
            // element added right before it.
            addElement("minVersion", false)
            pushAnnotation(JsonNames("minimumVersion"))
            addElement("available", false)
            pushAnnotation(JsonNames("available"))
        }

    public override fun childSerializers(): Array<KSerializer<*>> {
        // Index 1 needs the nullable form so that a JSON null is accepted for available.
        val serializer = Boolean.serializer().nullable
        return arrayOf(String.serializer(), serializer)
    }

    public override fun deserialize(decoder: Decoder): Version {
        val descriptor = descriptor
        val structureDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        var available: Boolean? = null
        var minVersion: String? = null
        var seen = 0
        var decodeElementIndex = 0
        while (decodeElementIndex != -1) {
            val index = 0
            decodeElementIndex = structureDecoder.decodeElementIndex(descriptor)
            if (decodeElementIndex != -1) {
                // Index 0 sets bit 0 and index 1 sets bit 1, so input with both keys gives seen 3.
                if (decodeElementIndex == 0) {
                    seen = seen or 1
                    minVersion = structureDecoder.decodeStringElement(descriptor, index)
                } else if (decodeElementIndex == 1) {
                    // The bit is set before the value is read, so a key whose value is null still
                    // counts as present.
                    seen = seen or 2
                    available = structureDecoder.decodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), available)
                } else {
                    throw UnknownFieldException(decodeElementIndex)
                }
            }
        }
        structureDecoder.endStructure(descriptor)
        // The check for missing fields happens in this constructor, not in the loop above.
        return Version(seen, minVersion, available)
    }

    public override fun serialize(encoder: Encoder, value: Version) {
        val descriptor = descriptor
        val structureEncoder: CompositeEncoder = encoder.beginStructure(descriptor)

        val index = 0
        val index2 = 1
        // The writes follow the element indices, 0 and then 1.
        structureEncoder.encodeStringElement(descriptor, index, value.minVersion)
        structureEncoder.encodeNullableSerializableElement(descriptor, index2, Boolean.serializer(), value.available)
        structureEncoder.endStructure(descriptor)
    }

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
