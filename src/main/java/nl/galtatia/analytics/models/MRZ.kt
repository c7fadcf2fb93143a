package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * genderType, the line count and length, and the five FieldInfo fields have no default and must
 * always be given; the rest default to null.
 */
@Keep
data class MRZ(
    @b_2("dateOfExpiry")
    val dateOfExpiry: String? = null,
    @b_2("documentCode")
    val documentCode: String? = null,
    @b_2("documentType")
    val documentType: DocumentType? = null,
    @b_2("documentVersion")
    val documentVersion: String? = null,
    @b_2("genderType")
    val genderType: GenderType,
    @b_2("issuingStateOrOrganization")
    val issuingStateOrOrganization: String? = null,
    @b_2("issuingStateOrOrganizationEqualsNationality")
    val issuingStateOrOrganizationEqualsNationality: Boolean? = null,
    @b_2("mrzLineCount")
    val mrzLineCount: Int,
    @b_2("mrzLineLength")
    val mrzLineLength: Int,
    @b_2("nationalityInfo")
    val nationalityInfo: FieldInfo,
    @b_2("optionalData1Info")
    val optionalData1Info: FieldInfo,
    @b_2("optionalData2Info")
    val optionalData2Info: FieldInfo,
    @b_2("primaryIdentifierInfo")
    val primaryIdentifierInfo: FieldInfo,
    @b_2("secondaryIdentifierInfo")
    val secondaryIdentifierInfo: FieldInfo,
    @b_2("yearOfBirth")
    val yearOfBirth: String? = null,
){
    @Keep
    enum class DocumentType(val value: String) {
        @b_2("CUSTOM")
        CUSTOM("CUSTOM"),

        @b_2("EDL")
        EDL("EDL"),

        @b_2("TD1")
        TD1("TD1"),

        @b_2("TD2")
        TD2("TD2"),

        @b_2("TD3")
        TD3("TD3"),

        @b_2("MRV_A")
        MRV_A("MRV_A"),

        @b_2("MRV_B")
        MRV_B("MRV_B"),

        @b_2("CNIS")
        CNIS("CNIS");
    }
}
