/*
 * Returns the ConfirmationFailed singleton from a parcel, reading and discarding the int its
 * writeToParcel wrote so the read position stays matched.
 */
package uk.gov.renriria.sdk

import android.os.Parcel
import android.os.Parcelable

class ConfirmationFailedCreator : Parcelable.Creator<IdCheckSdkExitState.ConfirmationFailed> {
    override fun createFromParcel(parcel: Parcel): IdCheckSdkExitState.ConfirmationFailed {
        return IdCheckSdkExitState.ConfirmationFailed.also { parcel.readInt() }
    }

    override fun newArray(size: Int): Array<IdCheckSdkExitState.ConfirmationFailed?> {
        return arrayOfNulls(size)
    }
}
