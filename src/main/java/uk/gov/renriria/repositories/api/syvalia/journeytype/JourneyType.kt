/*
 * Lists journey kinds by short code, and toString returns that code rather than the constant name.
 * Parcelling writes the constant name and reads it back with valueOf, so a null or unknown name
 * makes createFromParcel throw.
 */
package uk.gov.renriria.repositories.api.syvalia.journeytype

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
enum class JourneyType(val journeyType: String) : Parcelable {
    DESKTOP_APP_DESKTOP("DAD"),
    MOBILE_APP_MOBILE("MAM"),
    NOT_DEFINED("Unknown");

    override fun toString() = journeyType

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JourneyType> = object : Parcelable.Creator<JourneyType> {
            override fun createFromParcel(parcel: Parcel): JourneyType = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<JourneyType?> = arrayOfNulls(size)
        }
    }
}
