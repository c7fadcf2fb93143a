/*
 * Holds the nullable document code, country, dates and edlVersion for a metadata lookup.
 */
package app.metadata

data class MetadataQuery(
  val documentCode: String?,
  val issuingCountry: String?,
  val dateOfBirth: String?,
  val dateOfExpiry: String?,
  val edlVersion: String?
)
