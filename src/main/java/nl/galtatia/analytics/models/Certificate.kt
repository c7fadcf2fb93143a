package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Certificate object
 *
 * @property issuerDN IssuerDN
 * @property notAfterTimestamp NotAfter timestamp
 * @property notBeforeTimestamp NotBefore timestamp
 * @property serialNumber Serial number
 * @property signatureAlgorithm Signature algorithm
 * @property subjectDN SubjectDN
 * @property version Version
 */
@Keep
data class Certificate(
    @SerializedName("issuerDN")
    val issuerDN: String,
    @SerializedName("notAfterTimestamp")
    val notAfterTimestamp: Long,
    @SerializedName("notBeforeTimestamp")
    val notBeforeTimestamp: Long,
    @SerializedName("serialNumber")
    val serialNumber: String,
    @SerializedName("signatureAlgorithm")
    val signatureAlgorithm: String,
    @SerializedName("subjectDN")
    val subjectDN: String,
    @SerializedName("version")
    val version: Int
)
