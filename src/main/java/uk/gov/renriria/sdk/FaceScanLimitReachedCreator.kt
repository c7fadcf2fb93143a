/*
 * Rebuilds FaceScanLimitReached by reading two strings in writeToParcel's order; a null first
 * string throws on its assertion, while the second may stay null.
 */
package uk.gov.renriria.sdk

import android.os.Parcel
import android.os.Parcelable

class FaceScanLimitReachedCreator : Parcelable.Creator<IdCheckSdkExitState.FaceScanLimitReached> {
    override fun createFromParcel(parcel: Parcel): IdCheckSdkExitState.FaceScanLimitReached {
        return IdCheckSdkExitState.FaceScanLimitReached(
            handoverSessionId = parcel.readString()!!,
            readIdSessionId = parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<IdCheckSdkExitState.FaceScanLimitReached?> {
        return arrayOfNulls(size)
    }
}
