/*
 * Holds one document's data as an immutable record that Gson maps to and from JSON. Each property
 * uses the key in its JsonName annotation, which is Gson's SerializedName under an import alias.
 * Most values are optional strings, numbers or flags, while the gender and the five FieldInfo
 * groups are required.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonName

/**
 * Keep stops code shrinking from removing or renaming this class and its members, which Gson
 * reaches by reflection. genderType and the FieldInfo properties have no default, so a direct
 * constructor call must pass them, while the rest may be left out.
 */
@Keep
data class ICAODocumentDG1(
    /** The date of expiry (if known). */
    @JsonName("dateOfExpiry")
    val dateOfExpiry: String? = null,
    /** The document code. */
    @JsonName("documentCode")
    val documentCode: String? = null,
    /** Contains the gender type information. */
    @JsonName("genderType")
    val genderType: GenderType,
    @JsonName("issuingStateOrOrganization")
    val issuingStateOrOrganization: String? = null,
    /** Whether the issuing state or organization is equal to the nationality or not, or null if unknown. */
    @JsonName("issuingStateOrOrganizationEqualsNationality")
    val issuingStateOrOrganizationEqualsNationality: Boolean? = null,
    @JsonName("mrzBitString")
    val mrzBitString: String? = null,
    @JsonName("mrzLength")
    val mrzLength: Int? = null,
    /** Information on the nationality. */
    @JsonName("nationalityInfo")
    val nationalityInfo: FieldInfo,
    /** Substitutions of characters by an OCR scanner. */
    @JsonName("ocrSubstitutions")
    val ocrSubstitutions: OcrSubstitutions? = null,
    /** Information on the first optional data field. */
    @JsonName("optionalData1Info")
    val optionalData1Info: FieldInfo,
    /** Information on the second optional data field. */
    @JsonName("optionalData2Info")
    val optionalData2Info: FieldInfo,
    /** Information on the primary identifier. */
    @JsonName("primaryIdentifierInfo")
    val primaryIdentifierInfo: FieldInfo,
    /** Information on the secondary identifier(s). */
    @JsonName("secondaryIdentifierInfo")
    val secondaryIdentifierInfo: FieldInfo,
    /** The year of birth. */
    @JsonName("yearOfBirth")
    val yearOfBirth: String? = null
)
