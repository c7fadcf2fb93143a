package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * All six fields are non-null with no defaults, so docSigningCertificateError must be supplied
 * too.
 */
@Keep
data class DocumentEFSOD (
    @b_2("digestAlgorithm") val digestAlgorithm: String,
    @b_2("digestEncryptionAlgorithm") val digestEncryptionAlgorithm: String,
    @b_2("docSigningCertificate") val docSigningCertificate: String,
    @b_2("docSigningCertificateError") val docSigningCertificateError: String,
    @b_2("ldsVersion") val ldsVersion: String,
    @b_2("rawData") val rawData: String
)
