/*
 * Gson model for an EFSOD record, holding the digest and digest-encryption algorithm names,
 * signing certificate and its error text, LDS version and raw data as strings.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class DocumentEFSOD (
    @SerializedName("digestAlgorithm") val digestAlgorithm: String,
    @SerializedName("digestEncryptionAlgorithm") val digestEncryptionAlgorithm: String,
    @SerializedName("docSigningCertificate") val docSigningCertificate: String,
    @SerializedName("docSigningCertificateError") val docSigningCertificateError: String,
    @SerializedName("ldsVersion") val ldsVersion: String,
    @SerializedName("rawData") val rawData: String
)
