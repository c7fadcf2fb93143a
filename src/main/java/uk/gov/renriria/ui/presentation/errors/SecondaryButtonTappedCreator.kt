/*
 * Rebuilds SecondaryButtonTapped from a parcel by reading and discarding the one int that its
 * writeToParcel writes, then returning the existing singleton.
 */
package uk.gov.renriria.ui.presentation.errors

import android.os.Parcel
import android.os.Parcelable

class SecondaryButtonTappedCreator : Parcelable.Creator<ErrorScreenOption.SecondaryButtonTapped> {

    override fun createFromParcel(parcel: Parcel): ErrorScreenOption.SecondaryButtonTapped? {
        // Reading the int moves the parcel position past it, so any values written after this one
        // stay aligned.
        parcel.readInt()
        return ErrorScreenOption.SecondaryButtonTapped
    }

    override fun newArray(size: Int): Array<ErrorScreenOption.SecondaryButtonTapped?> {
        return arrayOfNulls(size)
    }
}
