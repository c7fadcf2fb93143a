/*
 * Parcelable navigation argument that holds the journey's document type and falls back to
 * UNDEFINED when none is supplied.
 */
package uk.gov.garrivel.ui.presentation.errors

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

@Keep
@Parcelize
data class ErrorOfflineDialogArgsModel (val criJourney: DocumentType = DocumentType.UNDEFINED): Parcelable
