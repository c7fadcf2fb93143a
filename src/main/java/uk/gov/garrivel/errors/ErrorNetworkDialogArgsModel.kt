/*
 * Parcelable navigation argument holding network error details; hasErrorData is true only when
 * endpoint, hash and statusCode are all non-null.
 */
package uk.gov.garrivel.errors

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

@Keep
@Parcelize
data class ErrorNetworkDialogArgsModel(
    val criJourney: DocumentType = DocumentType.UNDEFINED,
    val endpoint: String? = null,
    val hash: String? = null,
    val statusCode: Int? = null,
) : Parcelable {

    fun hasErrorData(): Boolean = listOf(endpoint, hash, statusCode).all { it != null }
}
