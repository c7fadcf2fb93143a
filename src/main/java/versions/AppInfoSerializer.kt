/*
 * Reads and writes AppInfo as a structure with one required element, "android", and passes the
 * nested value to VersionSerializer in both directions. deserialize records which elements it met
 * in a bit mask, and the AppInfo constructor then checks that mask for the missing field.
 */
package versions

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

@OptIn(InternalSerializationApi::class)
object AppInfoSerializer : GeneratedSerializer<AppInfo> {
    /**
     * Element 0 is "android", and false marks it as not optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("uk.gov.renriria.network.api.model.versions.AppInfo", this, 1).apply {
            addElement("android", false)
        }

    public override fun childSerializers(): Array<KSerializer<*>> {
        // The order matches the element indices, so index 0 uses VersionSerializer.
        return arrayOf(VersionSerializer)
    }

    public override fun deserialize(decoder: Decoder): AppInfo {
        val descriptor = descriptor
        val structureDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        var android: Version? = null
        var seen = 0
        var decodeElementIndex = 0
        // The loop runs until decodeElementIndex returns -1, which means the structure has no more
        // elements.
        while (decodeElementIndex != -1) {
            val index = 0
            decodeElementIndex = structureDecoder.decodeElementIndex(descriptor)
            if (decodeElementIndex != -1) {
                // Only index 0 exists, so any other index is an unknown field.
                if (decodeElementIndex != 0) {
                    throw UnknownFieldException(decodeElementIndex)
                }
                // Setting bit 0 lets the AppInfo constructor tell that the key was present.
                seen = seen or 1
                android = structureDecoder.decodeSerializableElement(descriptor, index, VersionSerializer, android)
            }
        }
        // endStructure must follow the loop so the decoder closes the object it opened with
        // beginStructure.
        structureDecoder.endStructure(descriptor)
        return AppInfo(seen, android)
    }

    public override fun serialize(encoder: Encoder, value: AppInfo) {
        val descriptor = descriptor
        val structureEncoder: CompositeEncoder = encoder.beginStructure(descriptor)

        val index = 0
        structureEncoder.encodeSerializableElement(descriptor, index, VersionSerializer, value.android)
        structureEncoder.endStructure(descriptor)
    }

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
