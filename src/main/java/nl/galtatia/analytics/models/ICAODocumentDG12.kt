/*
 * Holds issue details as Gson-mapped fields: four required strings, five nested FieldInfo values
 * and an integer tagPresenceList. yearOfIssue is the only member with a default (null), so Kotlin
 * callers may leave it out.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonName

@Keep
data class ICAODocumentDG12(
    @field:JsonName("dateOfIssue") val dateOfIssue: String,
    @field:JsonName("endorsementsObservationsInfo") val endorsementsObservationsInfo: FieldInfo,
    @field:JsonName("imageOfBackInfo") val imageOfBackInfo: FieldInfo,
    @field:JsonName("imageOfFrontInfo") val imageOfFrontInfo: FieldInfo,
    @field:JsonName("issuingAuthority") val issuingAuthority: String,
    @field:JsonName("otherPersonDetailsInfo") val otherPersonDetailsInfo: FieldInfo,
    @field:JsonName("personalizationDeviceSerialNumber") val personalizationDeviceSerialNumber: String,
    @field:JsonName("personalizationTime") val personalizationTime: String,
    @field:JsonName("tagPresenceList") val tagPresenceList: Int,
    @field:JsonName("taxExitRequirementsInfo") val taxExitRequirementsInfo: FieldInfo,
    @field:JsonName("yearOfIssue") val yearOfIssue: Int? = null,
)
