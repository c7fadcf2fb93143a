package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Contains information about the document data group 11 (DG11), such as first and last names,
 * citizen service number, gender, nationality, and place of birth.
 */
@Keep
internal data class EDLDocumentDG11(
  @field:b_2("bsnInfo") val bsnInfo: FieldInfo,
  @field:b_2("firstNameInfo") val firstNameInfo: FieldInfo,
  @field:b_2("genderType") val genderType: GenderType,
  @field:b_2("lastNameInfo") val lastNameInfo: FieldInfo,
  @field:b_2("nationalityInfo") val nationalityInfo: FieldInfo,
  @field:b_2("placeOfBirthInfo") val placeOfBirthInfo: FieldInfo
)
