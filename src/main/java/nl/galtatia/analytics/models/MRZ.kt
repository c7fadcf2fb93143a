/*
 * Gson-mapped model of document details: expiry date, document code, document type, gender,
 * issuing state, line count and length, and separate info records for nationality, the two
 * optional data fields and the primary and secondary identifiers.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class MRZ(
    @SerializedName("dateOfExpiry")
    val dateOfExpiry: String? = null,
    @SerializedName("documentCode")
    val documentCode: String? = null,
    @SerializedName("documentType")
    val documentType: DocumentType? = null,
    @SerializedName("documentVersion")
    val documentVersion: String? = null,
    @SerializedName("genderType")
    val genderType: GenderType,
    @SerializedName("issuingStateOrOrganization")
    val issuingStateOrOrganization: String? = null,
    @SerializedName("issuingStateOrOrganizationEqualsNationality")
    val issuingStateOrOrganizationEqualsNationality: Boolean? = null,
    @SerializedName("mrzLineCount")
    val mrzLineCount: Int,
    @SerializedName("mrzLineLength")
    val mrzLineLength: Int,
    @SerializedName("nationalityInfo")
    val nationalityInfo: FieldInfo,
    @SerializedName("optionalData1Info")
    val optionalData1Info: FieldInfo,
    @SerializedName("optionalData2Info")
    val optionalData2Info: FieldInfo,
    @SerializedName("primaryIdentifierInfo")
    val primaryIdentifierInfo: FieldInfo,
    @SerializedName("secondaryIdentifierInfo")
    val secondaryIdentifierInfo: FieldInfo,
    @SerializedName("yearOfBirth")
    val yearOfBirth: String? = null,
){
    /**
     * Each constant's SerializedName equals both its name and its value, so JSON strings map
     * one-to-one; a string that matches none of them becomes null under Gson's enum handling.
     */
    @Keep
    enum class DocumentType(val value: String) {
        @SerializedName("CUSTOM")
        CUSTOM("CUSTOM"),

        @SerializedName("EDL")
        EDL("EDL"),

        @SerializedName("TD1")
        TD1("TD1"),

        @SerializedName("TD2")
        TD2("TD2"),

        @SerializedName("TD3")
        TD3("TD3"),

        @SerializedName("MRV_A")
        MRV_A("MRV_A"),

        @SerializedName("MRV_B")
        MRV_B("MRV_B"),

        @SerializedName("CNIS")
        CNIS("CNIS");
    }
}
