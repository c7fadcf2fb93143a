/*
 * Carries the document type, journey type, session id and zallaNia from the launching intent into
 * the SDK as one Parcelable value.
 */
package uk.gov.garrivel.idcheck.sdk

import android.os.Parcelable

import androidx.annotation.Keep

import journeytype.JourneyType

import kotlinx.parcelize.Parcelize

import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

@Keep
@Parcelize
data class IdCheckSdkParameters(
    val document: DocumentType,
    val journey: JourneyType,
    val sessionId: String,
    val zallaNia: String
) : Parcelable {
    /**
     * Only reports whether zallaNia and sessionId are non-blank, so logs never show their values;
     * for example, a sessionId of "" prints hasSessionId=false.
     */
    override fun toString(): String =
        "IdCheckSdkParameters[" +
                "hasZallaNia=${zallaNia.isNotBlank()}, " +
                "documentType=$document, " +
                "journeyType=$journey, " +
                "hasSessionId=${sessionId.isNotBlank()}" +
                "]"
}
