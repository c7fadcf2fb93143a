/*
 * Serializer for ZallaNiaV2Response with three required elements: accessToken at index 0,
 * documentGroups at 1 and opaqueId at 2. Decoding reads indexes until -1, fills each field and
 * sets bits 1, 2 and 4, then builds the response through the bitmask constructor, which throws if
 * any bit is unset. Encoding writes the three elements in index order. The groups go through the
 * companion's list serializer, which wraps DocumentGroup's serializer.
 */
package app.network2

import serial.unsigned.D_2
import serial.unsigned.b0_2
import serial.unsigned.d0_2
import serial.unsigned.p0_2
import r8.x

internal object ZallaNiaV2ResponseSerializer : D_2<ZallaNiaV2Response> {
    public override val descriptor: n8.g_2 =
        d0_2("uk.gov.renriria.network.api.model.zallania.ZallaNiaV2Response", this, 3).apply {
            j("accessToken", false)
            j("documentGroups", false)
            j("opaqueId", false)
        }

    public override fun childSerializers(): Array<l8.b_2<*>> {
        // Both string elements use p0_2. Index 1 relies on the companion entry being non-null, or
        // the !! throws.
        val documentGroupsSerializer: l8.b_2<*> = ZallaNiaV2Response.serializers[1]!!
        return arrayOf<l8.b_2<*>>(p0_2, documentGroupsSerializer, p0_2)
    }

    public override fun typeParametersSerializers(): Array<l8.b_2<*>> {
        return b0_2.b
    }

    @Suppress("UNCHECKED_CAST")
    public override fun deserialize(decoder: o8.c_2): ZallaNiaV2Response {
        var accessToken: String? = null
        var documentGroups: List<DocumentGroup>? = null
        var opaqueId: String? = null
        val descriptor: n8.g_2 = this.descriptor
        val composite: o8.a_2 = decoder.a(descriptor)
        val serializers: Array<l8.b_2<*>?> = ZallaNiaV2Response.serializers
        var isReading = true
        // One bit per element that was read, checked by the response's constructor.
        var presence = 0
        while(isReading) {
            // Input order does not matter. -1 ends the loop, and any index other than 0, 1 or 2
            // throws l8.k_2 with that index.
            when(val index = composite.w(descriptor)) {
                -1 -> isReading = false

                0 -> {
                    accessToken = composite.j(descriptor, 0)
                    presence = presence or 1
                }

                1 -> {
                    documentGroups = composite.t(
                        descriptor,
                        1,
                        serializers[1] as l8.b_2<List<DocumentGroup>>,
                        documentGroups
                    )
                    presence = presence or 2
                }

                2 -> {
                    opaqueId = composite.j(descriptor, 2)
                    presence = presence or 4
                }

                else -> throw l8.k_2(index)
            }
        }
        composite.c(descriptor)
        // For example, input with only accessToken and opaqueId gives presence 5, so the
        // constructor throws a missing-field error before the !! on documentGroups.
        return ZallaNiaV2Response(presence, accessToken, documentGroups, opaqueId)
    }

    @Suppress("UNCHECKED_CAST")
    public override fun serialize(encoder: o8.d_2, value: ZallaNiaV2Response) {
        val descriptor: n8.g_2 = this.descriptor
        val composite: o8.b_2 = encoder.a(descriptor)
        val elementEncoder = composite as x
        // The write order 0, 1, 2 follows the element order declared in the descriptor.
        elementEncoder.x(
            descriptor,
            0,
            value.accessToken
        )
        elementEncoder.w(
            descriptor,
            1,
            ZallaNiaV2Response.serializers[1] as l8.b_2<List<DocumentGroup>>,
            value.documentGroups
        )
        elementEncoder.x(
            descriptor,
            2,
            value.opaqueId
        )
        composite.c(descriptor)
    }
}
