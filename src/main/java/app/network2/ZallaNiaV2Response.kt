/*
 * Serializable response holding an access token, a list of document groups and an opaque id, read
 * and written by ZallaNiaV2ResponseSerializer through the companion's serializers. The bitmask
 * constructor rejects input that lacks any of the three elements. hasNfcDocument scans the groups
 * for three document names. toString reports only whether the token is non-blank and leaves out
 * both the token and the opaque id.
 */
package app.network2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
@Serializable
@SerialName("uk.gov.renriria.network.api.model.zallania.ZallaNiaV2Response")
public class ZallaNiaV2Response(
    public val accessToken: String,
    public val documentGroups: List<DocumentGroup>,
    public val opaqueId: String
) {
    /**
     * The seen bits are 1 for accessToken, 2 for documentGroups and 4 for opaqueId; for example,
     * seen = 5 (no groups) gives 5 and 7 = 5 ≠ 7, so the missing-field exception is raised before
     * any !! runs.
     */
    constructor(
        seen: Int,
        accessToken: String?,
        documentGroups: List<DocumentGroup>?,
        opaqueId: String?
    ) : this(
        accessToken.also {
            // All three elements are required; reports the missing ones when a bit is unset.
            if(7 != (seen and 7)) {
                throwMissingFieldException(seen, 7, serializer().descriptor)
            }
        }!!,
        documentGroups!!,
        opaqueId!!
    )

    // True when the first group allows documents and any group allows an NFC passport, a UK driving licence or a UK NFC BRP.
    public val hasNfcDocument: Boolean
        get() {
            // The first two guards look only at the first group. For example, groups [A: [], B:
            // [NFC_PASSPORT]] return false at the second check, even though B lists an NFC
            // passport.
            if(this.documentGroups.isEmpty()) {
                return false
            }
            if(this.documentGroups.get(0).allowableDocuments.isEmpty()) {
                return false
            }
            // The order of the three checks does not change the result, since any match returns
            // true.
            if(documentGroups.any { it.allowableDocuments.contains("NFC_PASSPORT") }) {
                return true
            }
            if(documentGroups.any { it.allowableDocuments.contains("UK_DRIVING_LICENCE") }) {
                return true
            }
            if(documentGroups.any { it.allowableDocuments.contains("UK_NFC_BRP") }) {
                return true
            }
            return false
        }

    /**
     * Index 1 holds the list-of-DocumentGroup serializer that the response serializer uses in both
     * directions; indexes 0 and 2 are null because those elements are plain strings.
     */
    public companion object {
        // Element serializers by index; null where the element is a plain string.
        @JvmField
        public val serializers: Array<KSerializer<*>?> = arrayOf<KSerializer<*>?>(
            null,
            ListSerializer(DocumentGroup.serializer()),
            null
        )
    }

    public override operator fun equals(other: Any?): Boolean {
        if(this === other) {
            return true
        }
        if(other !is ZallaNiaV2Response) {
            return false
        }
        if(accessToken != other.accessToken) {
            return false
        }
        if(documentGroups != other.documentGroups) {
            return false
        }
        if(opaqueId != other.opaqueId) {
            return false
        }
        return true
    }

    public override fun hashCode(): Int {
        val accessTokenHash: Int = 31 * accessToken.hashCode()
        // The terms fold as 31 × (groups hash + 31 × token hash) + id hash, which equals 961 ×
        // token hash + 31 × groups hash + id hash.
        val documentGroupsHash: Int = 31 * (documentGroups.hashCode() + accessTokenHash)
        return opaqueId.hashCode() + documentGroupsHash
    }

    public override fun toString(): String {
        // Only a blank check of the token is printed, so logging this value never shows the token
        // itself or the opaque id.
        return "ZallaNiaV2Response[" +
                "hasAccessToken=" + this.accessToken.isNotBlank() + ", " +
                "documentGroups=" + this.documentGroups +
                "]"
    }
}
