/*
 * Reads and writes ResourceOwner as a one-element structure whose only element, documents, sits at
 * index 0. deserialize reads elements until the decoder reports the end, records in a bit mask
 * whether documents arrived, and builds ResourceOwner from the mask and the value. serialize wraps
 * the static writer on ResourceOwner between beginStructure and endStructure.
 * SessionSetDocumentTypeBodySerializer uses this object directly for its owner element.
 */
package serializers

import descriptors.SerialDescriptor
import decoding.CompositeDecoder
import decoding.CompositeEncoder
import decoding.Decoder
import decoding.Encoder
import serial.unsigned.GeneratedSerializer
import serial.unsigned.PluginGeneratedSerialDescriptor
import serialization.core.KSerializer
import serialization.core.UnknownFieldException
import uk.gov.renriria.app.developer.session.api.setdocumenttype.ResourceOwner

public object ResourceOwnerSerializer : GeneratedSerializer<ResourceOwner> {
    override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("uk.gov.renriria.app.developer.session.api.setdocumenttype.ResourceOwner",
    this, 1).apply {
        
        addElement("documents", false)
        
    }

    /**
     * The single entry is the first serializer ResourceOwner exposes, matching descriptor index 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(ResourceOwner.`$childSerializers`[0])

    override fun deserialize(decoder: Decoder): ResourceOwner {
        val descriptor: SerialDescriptor = descriptor
        val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        var documents: ArrayList<*>? = null
        // Ends as 1 when documents was read and 0 when the structure was empty, in which case
        // documents is still null.
        var seenItems = 0
        loop@
        while (true) {
            val index: Int = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                // -1 marks the end of the structure
                -1 -> {
                    break@loop
                }
                0 -> {
                    // The previous value is passed in with the decode, and the result must be an
                    // ArrayList or the cast throws.
                    documents = compositeDecoder.decodeSerializableElement(descriptor,
                            0, ResourceOwner.`$childSerializers`[0], documents) as ArrayList<*>?
                    seenItems = seenItems or 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        return ResourceOwner(seenItems, documents, null)
    }

    override fun serialize(encoder: Encoder, value: ResourceOwner) {
        val descriptor: SerialDescriptor = descriptor
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
        ResourceOwner.`write$Self$app_productionRelease`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
