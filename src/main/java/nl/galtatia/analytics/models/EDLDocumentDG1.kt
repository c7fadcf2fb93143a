package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Contains information about the document data group 1 (DG1), such as given and last names,
 * document number, country code, issuer, chip identifier, document issuance and expiration,
 * and year of birth.
 */
@Keep
internal data class EDLDocumentDG1(
  @field:SerializedName("chipIdentifier") val chipIdentifier: String,
  @field:SerializedName("countryCode") val countryCode: String,
  @field:SerializedName("dateOfExpiryTimestamp") val dateOfExpiryTimestamp: Long? = null,
  @field:SerializedName("dateOfIssueTimestamp") val dateOfIssueTimestamp: Long? = null,
  @field:SerializedName("documentNumberInfo") val documentNumberInfo: FieldInfo,
  @field:SerializedName("givenNamesInfo") val givenNamesInfo: FieldInfo,
  @field:SerializedName("issuer") val issuer: String,
  @field:SerializedName("lastNameInfo") val lastNameInfo: FieldInfo,
  @field:SerializedName("yearOfBirth") val yearOfBirth: Int
)
