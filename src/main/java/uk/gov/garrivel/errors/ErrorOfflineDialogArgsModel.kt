/*
 * Carries the document-type journey to the offline dialog as a parcelable navigation argument,
 * defaulting to UNDEFINED.
 */
package uk.gov.garrivel.errors

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

@Keep
data class ErrorOfflineDialogArgsModel(
    val criJourney: DocumentType = DocumentType.UNDEFINED,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the enum constant's name is written, and createFromParcel reads it back with
        // valueOf.
        parcel.writeString(criJourney.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ErrorOfflineDialogArgsModel> =
            object : Parcelable.Creator<ErrorOfflineDialogArgsModel> {
                // readString()!! throws on a null entry, and valueOf throws
                // IllegalArgumentException if the stored name matches no DocumentType constant.
                override fun createFromParcel(parcel: Parcel): ErrorOfflineDialogArgsModel =
                    ErrorOfflineDialogArgsModel(DocumentType.valueOf(parcel.readString()!!))

                override fun newArray(size: Int): Array<ErrorOfflineDialogArgsModel?> = arrayOfNulls(size)
            }
    }
}
