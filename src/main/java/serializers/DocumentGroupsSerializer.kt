/*
 * Reads and writes DocumentGroups as a two-element structure: allowable at index 0 and name at
 * index 1. deserialize loops over the element indices the decoder reports and keeps the value read
 * for each. It also builds a bit mask of the elements that arrived and passes the mask together
 * with the values to the DocumentGroups constructor. serialize opens the structure, hands field
 * writing to a static writer on DocumentGroups, and then closes the structure.
 */
package serializers

import descriptors.SerialDescriptor
import decoding.CompositeDecoder
import decoding.CompositeEncoder
import decoding.Decoder
import decoding.Encoder
import serial.unsigned.GeneratedSerializer
import serial.unsigned.PluginGeneratedSerialDescriptor
import serial.unsigned.StringSerializer
import serialization.core.KSerializer
import serialization.core.UnknownFieldException
import uk.gov.renriria.app.developer.session.api.setdocumenttype.DocumentGroups

public object DocumentGroupsSerializer : GeneratedSerializer<DocumentGroups> {
    override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("uk.gov.renriria.app.developer.session.api.setdocumenttype.DocumentGroups", 
    this, 2).apply {
        
        addElement("allowable", false)
        
        addElement("name", false)
        
    }

    /**
     * The array order must match the descriptor indices: element 0 uses the first serializer
     * DocumentGroups exposes, and element 1 uses plain strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(DocumentGroups.`$childSerializers`[0], 
    StringSerializer)

    override fun deserialize(decoder: Decoder): DocumentGroups {
        val descriptor: SerialDescriptor = descriptor
        val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        var allowable: ArrayList<*>? = null
        var name: String? = null
        // Bit value 1 marks allowable and 2 marks name. For example, input containing only name
        // yields 2, and input containing both yields 3.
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
                    // The value read so far is passed in with each decode. The cast throws if the
                    // child serializer yields something other than an ArrayList.
                    allowable = compositeDecoder.decodeSerializableElement(descriptor,
                            0, DocumentGroups.`$childSerializers`[0], allowable) as ArrayList<*>?
                    seenItems = seenItems or 1
                }
                1 -> {
                    name = compositeDecoder.decodeStringElement(descriptor, 1)
                    seenItems = seenItems or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure is reached only after the end marker; an unknown index throws before it.
        compositeDecoder.endStructure(descriptor)
        return DocumentGroups(seenItems, allowable, name, null)
    }

    override fun serialize(encoder: Encoder, value: DocumentGroups) {
        val descriptor: SerialDescriptor = descriptor
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
        DocumentGroups.`write$Self$app_productionRelease`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
