/*
 * Returns the UnknownDocumentType singleton from a parcel, reading and dropping the int its
 * writeToParcel wrote so the read position matches the write.
 */
package uk.gov.renriria.sdk

import android.os.Parcel
import android.os.Parcelable

class UnknownDocumentTypeCreator : Parcelable.Creator<IdCheckSdkExitState.UnknownDocumentType> {
    override fun createFromParcel(parcel: Parcel): IdCheckSdkExitState.UnknownDocumentType {
        return IdCheckSdkExitState.UnknownDocumentType.also { parcel.readInt() }
    }

    override fun newArray(size: Int): Array<IdCheckSdkExitState.UnknownDocumentType?> {
        return arrayOfNulls(size)
    }
}
