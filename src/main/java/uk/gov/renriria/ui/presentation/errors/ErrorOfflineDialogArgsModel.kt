/*
 * Parcelable navigation argument holding the journey's document type, which defaults to
 * DocumentType.UNDEFINED when no value is given.
 */
package uk.gov.renriria.ui.presentation.errors

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.screens.errors.ArgsModelCreator
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

@Keep
data class ErrorOfflineDialogArgsModel(val criJourney: DocumentType = DocumentType.UNDEFINED) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ErrorOfflineDialogArgsModel> =
            ArgsModelCreator(23)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only criJourney is written, so the parcel holds that one value.
        dest.writeParcelable(criJourney, flags)
    }
}
