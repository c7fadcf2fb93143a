/*
 * A Gson request body with document code, issuing country, birth date and expiry date as nullable
 * strings. Two requests are equal only when all four fields match, with a null matching only a
 * null.
 */
package doc.request

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonKey

class IcaoDocumentInfoRequest(
    @field:JsonKey("documentCode") private val documentCode: String?,
    @field:JsonKey("issuingCountry") private val issuingCountry: String?,
    @field:JsonKey("dateOfBirth") private val dateOfBirth: String?,
    @field:JsonKey("dateOfExpiry") private val dateOfExpiry: String?
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IcaoDocumentInfoRequest) return false
        if (documentCode != other.documentCode) return false
        if (issuingCountry != other.issuingCountry) return false
        if (dateOfBirth != other.dateOfBirth) return false
        if (dateOfExpiry != other.dateOfExpiry) return false
        return true
    }

    /**
     * Folds the fields in declaration order as result = 31 × result + hash, with null counting as
     * 0. With only documentCode set, to a string whose hash is h, the result is h × 31³.
     */
    override fun hashCode(): Int {
        var result = documentCode?.hashCode() ?: 0
        result = 31 * result + (issuingCountry?.hashCode() ?: 0)
        result = 31 * result + (dateOfBirth?.hashCode() ?: 0)
        result = 31 * result + (dateOfExpiry?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ICAODocumentInfoRequest(documentCode=$documentCode, issuingCountry=$issuingCountry, dateOfBirth=$dateOfBirth, dateOfExpiry=$dateOfExpiry)"
    }
}
