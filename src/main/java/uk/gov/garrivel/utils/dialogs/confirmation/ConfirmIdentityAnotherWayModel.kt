/*
 * Carries a screen name and section through navigation arguments, written to and read from a
 * Parcel by hand as two strings in a fixed order.
 */
package uk.gov.garrivel.utils.dialogs.confirmation

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ConfirmIdentityAnotherWayModel(
    val screenName: String,
    val section: String,
): Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(screenName)
        out.writeString(section)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ConfirmIdentityAnotherWayModel> {
        override fun createFromParcel(parcel: Parcel): ConfirmIdentityAnotherWayModel {
            // Both strings are read in the order writeToParcel wrote them, and a null read throws.
            return ConfirmIdentityAnotherWayModel(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ConfirmIdentityAnotherWayModel?> {
            return arrayOfNulls(size)
        }
    }
}
