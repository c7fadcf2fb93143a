/*
 * Rebuilds PrimaryButtonTapped from a parcel by reading and discarding the one int that its
 * writeToParcel writes, then returning the existing singleton.
 */
package uk.gov.renriria.ui.presentation.errors

import android.os.Parcel
import android.os.Parcelable

class PrimaryButtonTappedCreator : Parcelable.Creator<ErrorScreenOption.PrimaryButtonTapped> {

    override fun createFromParcel(parcel: Parcel): ErrorScreenOption.PrimaryButtonTapped? {
        // Reading the int moves the parcel position past it, so any values written after this one
        // stay aligned.
        parcel.readInt()
        return ErrorScreenOption.PrimaryButtonTapped
    }

    override fun newArray(size: Int): Array<ErrorScreenOption.PrimaryButtonTapped?> {
        return arrayOfNulls(size)
    }
}
