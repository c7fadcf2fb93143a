/*
 * Returns the HappyPath singleton from a parcel, reading and discarding the int its writeToParcel
 * wrote so later reads stay aligned.
 */
package uk.gov.renriria.sdk

import android.os.Parcel
import android.os.Parcelable

class HappyPathCreator : Parcelable.Creator<IdCheckSdkExitState.HappyPath> {
    override fun createFromParcel(parcel: Parcel): IdCheckSdkExitState.HappyPath {
        return IdCheckSdkExitState.HappyPath.also { parcel.readInt() }
    }

    override fun newArray(size: Int): Array<IdCheckSdkExitState.HappyPath?> {
        return arrayOfNulls(size)
    }
}
