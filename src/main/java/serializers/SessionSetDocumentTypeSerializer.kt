/*
 * Reads and writes SessionSetDocumentType as a two-element structure: document at index 0 and body
 * at index 1. The descriptor flags body as optional, so input may end without it. The decode chain
 * runs from here through SessionSetDocumentTypeBodySerializer to ResourceOwnerSerializer.
 * deserialize collects whichever elements appear into a bit mask and hands the mask and values to
 * the model constructor. serialize delegates to a static writer on SessionSetDocumentType between
 * beginStructure and endStructure.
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
import uk.gov.renriria.app.developer.session.api.setdocumenttype.SessionSetDocumentType
import uk.gov.renriria.app.developer.session.api.setdocumenttype.SessionSetDocumentTypeBody
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

public object SessionSetDocumentTypeSerializer : GeneratedSerializer<SessionSetDocumentType> {
    override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("uk.gov.renriria.app.developer.session.api.setdocumenttype.SessionSetDocumentType",
    this, 2).apply {
        
        addElement("document", false)
        
        // The true flag here, unlike the false on document, marks body as optional in the
        // descriptor.
        addElement("body", true)
        
    }

    /**
     * Element 0 takes the serializer SessionSetDocumentType exposes for DocumentType, and element
     * 1 the body serializer object.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(SessionSetDocumentType.`$childSerializers`[0], 
    SessionSetDocumentTypeBodySerializer)

    override fun deserialize(decoder: Decoder): SessionSetDocumentType {
        val descriptor: SerialDescriptor = descriptor
        val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        var document: DocumentType? = null
        var body: SessionSetDocumentTypeBody? = null
        // Bit value 1 means document was read and 2 means body was read. For example, input with
        // only document gives 1, and body is then null.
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
                    document = compositeDecoder.decodeSerializableElement(descriptor,
                            0, SessionSetDocumentType.`$childSerializers`[0], document) as DocumentType?
                    seenItems = seenItems or 1
                }
                1 -> {
                    // The nested body is decoded through its own serializer, with the earlier
                    // value passed along. The cast throws if that serializer returns another type.
                    body = compositeDecoder.decodeSerializableElement(descriptor, 1,
                            SessionSetDocumentTypeBodySerializer, body) as SessionSetDocumentTypeBody?
                    seenItems = seenItems or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        return SessionSetDocumentType(seenItems, document, body, null)
    }

    override fun serialize(encoder: Encoder, value: SessionSetDocumentType) {
        val descriptor: SerialDescriptor = descriptor
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
        SessionSetDocumentType.`write$Self$app_productionRelease`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
