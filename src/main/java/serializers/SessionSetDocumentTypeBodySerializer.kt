/*
 * Reads and writes SessionSetDocumentTypeBody as a one-element structure holding owner at index 0.
 * The owner element is decoded by calling ResourceOwnerSerializer directly, so a body nests a
 * ResourceOwner structure inside its own. deserialize records the arrival of owner in a bit mask
 * and passes the mask and value to the SessionSetDocumentTypeBody constructor. serialize delegates
 * field writing to a static writer on the body type, inside beginStructure and endStructure.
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
import uk.gov.renriria.app.developer.session.api.setdocumenttype.SessionSetDocumentTypeBody

public object SessionSetDocumentTypeBodySerializer : GeneratedSerializer<SessionSetDocumentTypeBody> {
    override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("uk.gov.renriria.app.developer.session.api.setdocumenttype.SessionSetDocumentTypeBody",
    this, 1).apply {
        
        addElement("owner", false)
        
    }

    /**
     * This returns the serializer object itself rather than a lookup on the model, so it stays in
     * step with the one used in deserialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(ResourceOwnerSerializer)

    override fun deserialize(decoder: Decoder): SessionSetDocumentTypeBody {
        val descriptor: SerialDescriptor = descriptor
        val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        var owner: ResourceOwner? = null
        // Set to 1 once owner is read; when the owner key is absent it stays 0 and owner stays
        // null.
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
                    // Decoding recurses into ResourceOwnerSerializer.deserialize, which runs its
                    // own begin/end structure pair inside this one.
                    owner = compositeDecoder.decodeSerializableElement(descriptor,
                            0, ResourceOwnerSerializer, owner) as ResourceOwner?
                    seenItems = seenItems or 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        return SessionSetDocumentTypeBody(seenItems, owner, null)
    }

    override fun serialize(encoder: Encoder, value: SessionSetDocumentTypeBody) {
        val descriptor: SerialDescriptor = descriptor
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
        SessionSetDocumentTypeBody.`write$Self$app_productionRelease`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
