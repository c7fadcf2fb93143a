/*
 * A Gson and Serializable request body carrying a nullable document code, issuing country and
 * version. equals compares all three, and hashCode folds them in the same order.
 */
package doc.request

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonKey

class EdlDocumentInfoRequest(
    @field:JsonKey("documentCode") private val documentCode: String?,
    @field:JsonKey("issuingCountry") private val issuingCountry: String?,
    @field:JsonKey("edlVersion") private val edlVersion: String?
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EdlDocumentInfoRequest) return false
        if (documentCode != other.documentCode) return false
        if (issuingCountry != other.issuingCountry) return false
        if (edlVersion != other.edlVersion) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field counts as 0, so a request with all three fields null hashes to 0. Each
        // later field is added after the running value is multiplied by 31.
        var result = documentCode?.hashCode() ?: 0
        result = 31 * result + (issuingCountry?.hashCode() ?: 0)
        result = 31 * result + (edlVersion?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EDLDocumentInfoRequest(documentCode=$documentCode, issuingCountry=$issuingCountry, edlVersion=$edlVersion)"
    }
}
