/*
 * Rebuilds a ConfirmationAbortedJourney exit state by passing the parcel straight to the
 * ConfirmationAbortedNavModel creator, matching writeToParcel, which writes only that model's own
 * fields and no marker of its own.
 */
package uk.gov.renriria.sdk

import android.os.Parcel
import android.os.Parcelable
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

class ConfirmationAbortedJourneyCreator : Parcelable.Creator<IdCheckSdkExitState.ConfirmationAbortedJourney> {
    override fun createFromParcel(parcel: Parcel): IdCheckSdkExitState.ConfirmationAbortedJourney {
        return IdCheckSdkExitState.ConfirmationAbortedJourney(
            abortedNavModel = ConfirmationAbortedNavModel.CREATOR.createFromParcel(parcel)
        )
    }

    override fun newArray(size: Int): Array<IdCheckSdkExitState.ConfirmationAbortedJourney?> {
        return arrayOfNulls(size)
    }
}
