/*
 * Returns the Nowhere singleton from a parcel after reading past the int its writeToParcel wrote,
 * keeping the read position matched.
 */
package uk.gov.renriria.sdk

import android.os.Parcel
import android.os.Parcelable

class NowhereCreator : Parcelable.Creator<IdCheckSdkExitState.Nowhere> {
    override fun createFromParcel(parcel: Parcel): IdCheckSdkExitState.Nowhere {
        return IdCheckSdkExitState.Nowhere.also { parcel.readInt() }
    }

    override fun newArray(size: Int): Array<IdCheckSdkExitState.Nowhere?> {
        return arrayOfNulls(size)
    }
}
