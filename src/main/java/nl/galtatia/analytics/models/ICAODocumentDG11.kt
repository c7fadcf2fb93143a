package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

@Keep
data class ICAODocumentDG11(
    @field:b_2("custodyInformationInfo") val custodyInformationInfo: FieldInfo,
    @field:b_2("fullDateOfBirthInfo") val fullDateOfBirthInfo: FieldInfo,
    @field:b_2("nameOfHolderInfo") val nameOfHolderInfo: FieldInfo,
    @field:b_2("otherNamesInfo") val otherNamesInfo: FieldInfo,
    @field:b_2("otherValidTdNumbersInfo") val otherValidTdNumbersInfo: FieldInfo,
    @field:b_2("permanentAddressInfo") val permanentAddressInfo: FieldInfo,
    @field:b_2("personalSummaryInfo") val personalSummaryInfo: FieldInfo,
    @field:b_2("personalNumberInfo") val personalNumberInfo: FieldInfo,
    @field:b_2("placeOfBirthInfo") val placeOfBirthInfo: FieldInfo,
    @field:b_2("professionInfo") val professionInfo: FieldInfo,
    @field:b_2("proofOfCitizenshipInfo") val proofOfCitizenshipInfo: FieldInfo,
    @field:b_2("telephoneInfo") val telephoneInfo: FieldInfo,
    @field:b_2("titleInfo") val titleInfo: FieldInfo
)
