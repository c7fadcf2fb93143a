/*
 * Success outcome of ZallaNiaResult, carrying a BiometricToken together with the DocumentType it
 * belongs to. Two results are equal only when both the token and the document are equal, and the
 * hash combines them as 31 × token hash + document hash.
 */
package app.network2

import uk.gov.renriria.repositories.api.vendor.BiometricToken
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/**
 * zallaNia is internal, so only code in this module can read the token, while the document type is
 * public.
 */
public class ZallaNiaDocument(
    internal val zallaNia: BiometricToken,
    public val document: DocumentType
) : ZallaNiaResult() {
    public override operator fun equals(other: Any?): Boolean {
        if(this === other) {
            return true
        }
        if(other !is ZallaNiaDocument) {
            return false
        }
        if(zallaNia != other.zallaNia) {
            return false
        }
        if(document != other.document) {
            return false
        }
        return true
    }

    public override fun hashCode(): Int {
        val zallaNiaHash: Int = 31 * zallaNia.hashCode()
        val documentHash: Int = document.hashCode()
        return zallaNiaHash + documentHash
    }
}
