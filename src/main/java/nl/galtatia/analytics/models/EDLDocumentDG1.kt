package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Contains information about the document data group 1 (DG1), such as given and last names,
 * document number, country code, issuer, chip identifier, document issuance and expiration,
 * and year of birth.
 */
@Keep
internal data class EDLDocumentDG1(
  @field:b_2("chipIdentifier") val chipIdentifier: String,
  @field:b_2("countryCode") val countryCode: String,
  @field:b_2("dateOfExpiryTimestamp") val dateOfExpiryTimestamp: Long? = null,
  @field:b_2("dateOfIssueTimestamp") val dateOfIssueTimestamp: Long? = null,
  @field:b_2("documentNumberInfo") val documentNumberInfo: FieldInfo,
  @field:b_2("givenNamesInfo") val givenNamesInfo: FieldInfo,
  @field:b_2("issuer") val issuer: String,
  @field:b_2("lastNameInfo") val lastNameInfo: FieldInfo,
  @field:b_2("yearOfBirth") val yearOfBirth: Int
)
