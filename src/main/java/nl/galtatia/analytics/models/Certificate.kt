package nl.galtatia.analytics.models

import A5.b_2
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
    @b_2("issuerDN")
    val issuerDN: String,
    @b_2("notAfterTimestamp")
    val notAfterTimestamp: Long,
    @b_2("notBeforeTimestamp")
    val notBeforeTimestamp: Long,
    @b_2("serialNumber")
    val serialNumber: String,
    @b_2("signatureAlgorithm")
    val signatureAlgorithm: String,
    @b_2("subjectDN")
    val subjectDN: String,
    @b_2("version")
    val version: Int
)
