package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Contains information about the document data group 11 (DG11), such as first and last names,
 * citizen service number, gender, nationality, and place of birth.
 */
@Keep
internal data class EDLDocumentDG11(
  @field:SerializedName("bsnInfo") val bsnInfo: FieldInfo,
  @field:SerializedName("firstNameInfo") val firstNameInfo: FieldInfo,
  @field:SerializedName("genderType") val genderType: GenderType,
  @field:SerializedName("lastNameInfo") val lastNameInfo: FieldInfo,
  @field:SerializedName("nationalityInfo") val nationalityInfo: FieldInfo,
  @field:SerializedName("placeOfBirthInfo") val placeOfBirthInfo: FieldInfo
)
