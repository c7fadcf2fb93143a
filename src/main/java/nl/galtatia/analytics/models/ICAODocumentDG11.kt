/*
 * Carries the personal-details data group of an ICAO travel document as thirteen FieldInfo values,
 * one per field, which Gson reads and writes by reflection under the JSON keys fixed in each
 * SerializedName.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming the class and its fields, so Gson's
 * reflection still finds them; the field: target places SerializedName on the backing field, where
 * Gson reads it.
 */
@Keep
data class ICAODocumentDG11(
    @field:SerializedName("custodyInformationInfo") val custodyInformationInfo: FieldInfo,
    @field:SerializedName("fullDateOfBirthInfo") val fullDateOfBirthInfo: FieldInfo,
    @field:SerializedName("nameOfHolderInfo") val nameOfHolderInfo: FieldInfo,
    @field:SerializedName("otherNamesInfo") val otherNamesInfo: FieldInfo,
    @field:SerializedName("otherValidTdNumbersInfo") val otherValidTdNumbersInfo: FieldInfo,
    @field:SerializedName("permanentAddressInfo") val permanentAddressInfo: FieldInfo,
    @field:SerializedName("personalSummaryInfo") val personalSummaryInfo: FieldInfo,
    @field:SerializedName("personalNumberInfo") val personalNumberInfo: FieldInfo,
    @field:SerializedName("placeOfBirthInfo") val placeOfBirthInfo: FieldInfo,
    @field:SerializedName("professionInfo") val professionInfo: FieldInfo,
    @field:SerializedName("proofOfCitizenshipInfo") val proofOfCitizenshipInfo: FieldInfo,
    @field:SerializedName("telephoneInfo") val telephoneInfo: FieldInfo,
    @field:SerializedName("titleInfo") val titleInfo: FieldInfo
)
