/*
 * Serializer for DocumentGroup declaring two required elements, groupName at index 0 and
 * allowableDocuments at index 1. Decoding loops over the element indexes coming from the composite
 * decoder, stores each value and sets one presence bit per element, and stops at -1. It then hands
 * the bits to DocumentGroup's checking constructor, which throws if either element was absent.
 * Encoding writes the name as a string element and the list through the companion's list
 * serializer, in index order.
 */
package app.network2

import serial.unsigned.D_2
import serial.unsigned.b0_2
import serial.unsigned.d0_2
import serial.unsigned.p0_2
import r8.x

internal object DocumentGroupSerializer : D_2<DocumentGroup> {
    public override val descriptor: n8.g_2 =
        d0_2("uk.gov.renriria.network.api.model.zallania.DocumentGroup", this, 2).apply {
            j("groupName", false)
            j("allowableDocuments", false)
        }

    public override fun childSerializers(): Array<l8.b_2<*>> {
        // The !! relies on the companion array holding a serializer at index 1; a null entry there
        // would throw here.
        val allowableDocumentsSerializer: l8.b_2<*> = DocumentGroup.serializers[1]!!
        return arrayOf<l8.b_2<*>>(p0_2, allowableDocumentsSerializer)
    }

    public override fun typeParametersSerializers(): Array<l8.b_2<*>> {
        return b0_2.b
    }

    @Suppress("UNCHECKED_CAST")
    public override fun deserialize(decoder: o8.c_2): DocumentGroup {
        var groupName: String? = null
        var isReading: Boolean = true
        var allowableDocuments: List<String>? = null
        // One bit per element that was read, checked by the group's constructor.
        var presence: Int = 0
        val descriptor: n8.g_2 = this.descriptor
        val composite: o8.a_2 = decoder.a(descriptor)
        val serializers: Array<l8.b_2<*>?> = DocumentGroup.serializers
        while(isReading) {
            // Elements may arrive in any order. -1 ends the loop, 0 and 1 fill their fields, and
            // any other index throws l8.k_2 carrying that index.
            when(val index = composite.w(descriptor)) {
                -1 -> isReading = false

                0 -> {
                    groupName = composite.j(descriptor, 0)
                    presence = presence or 1
                }

                1 -> {
                    // The list read so far is passed back in along with the element's list
                    // serializer taken from the companion array.
                    allowableDocuments = composite.t(
                        descriptor,
                        1,
                        serializers[1] as l8.b_2<List<String>>,
                        allowableDocuments
                    )
                    presence = presence or 2
                }

                else -> throw l8.k_2(index)
            }
        }
        composite.c(descriptor)
        // presence is 3 when both elements were read; input lacking allowableDocuments gives 1,
        // and the constructor then throws a missing-field error.
        return DocumentGroup(presence, groupName, allowableDocuments)
    }

    @Suppress("UNCHECKED_CAST")
    public override fun serialize(encoder: o8.d_2, value: DocumentGroup) {
        val descriptor: n8.g_2 = this.descriptor
        val composite: o8.b_2 = encoder.a(descriptor)
        val elementEncoder = composite as x
        // Elements are written in index order, 0 then 1, matching the order they are declared in
        // the descriptor.
        elementEncoder.x(
            descriptor,
            0,
            value.groupName
        )
        elementEncoder.w(
            descriptor,
            1,
            DocumentGroup.serializers[1] as l8.b_2<List<String>>,
            value.allowableDocuments
        )
        composite.c(descriptor)
    }
}
