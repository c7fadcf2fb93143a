/*
 * Rebuilds a ConfirmAnotherWay exit state from a parcel by reading back the one string its
 * writeToParcel wrote, so both sides must stay in step.
 */
package uk.gov.renriria.sdk

import android.os.Parcel
import android.os.Parcelable

class ConfirmAnotherWayCreator : Parcelable.Creator<IdCheckSdkExitState.ConfirmAnotherWay> {
    override fun createFromParcel(parcel: Parcel): IdCheckSdkExitState.ConfirmAnotherWay {
        return IdCheckSdkExitState.ConfirmAnotherWay(
            screenViewName = parcel.readString()!!
        )
    }

    override fun newArray(size: Int): Array<IdCheckSdkExitState.ConfirmAnotherWay?> {
        return arrayOfNulls(size)
    }
}
