/*
 * Serializable record of one driving category with its issue and expiry dates, each held as a raw
 * string, a parsed Date and an interpreted string.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Date
import java.util.Objects

class CategoryInfo(
    val drivingCategory: String, val dateOfIssuance: String?, val fullDateOfIssuance: Date?,
    val interpretedDateOfIssuance: String?, val dateOfExpiry: String?, val fullDateOfExpiry: Date?,
    val interpretedDateOfExpiry: String?
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || CategoryInfo::class.java != other.javaClass) {
            return false
        }
        val that = other as CategoryInfo
        // Only the category and the two raw date strings take part; the Date and interpreted
        // fields are ignored, and hashCode uses the same three fields so the equals/hashCode
        // contract holds.
        return dateOfExpiry == that.dateOfExpiry && dateOfIssuance == that.dateOfIssuance && drivingCategory == that.drivingCategory
    }

    override fun hashCode(): Int {
        return Objects.hash(dateOfExpiry, dateOfIssuance, drivingCategory)
    }

    override fun toString(): String {
        val result = StringBuilder()
        result.append("CategoryInfo [")
        result.append("drivingCategory=")
        result.append(drivingCategory)
        result.append(", ")
        // Null dates are left out; for category "B", issuance "010120" and expiry "311229", the
        // output is "CategoryInfo [drivingCategory=B, dateOfIssuance=010120,
        // dateOfExpiry=311229]".
        if (dateOfIssuance != null) {
            result.append("dateOfIssuance=")
            result.append(dateOfIssuance)
            result.append(", ")
        }
        if (dateOfExpiry != null) {
            result.append("dateOfExpiry=")
            result.append(dateOfExpiry)
        }
        result.append("]")
        return result.toString()
    }

    companion object {
        private const val serialVersionUID = 1902723249617253003L
    }
}
