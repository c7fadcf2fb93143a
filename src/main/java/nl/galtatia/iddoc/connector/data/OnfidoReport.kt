/*
 * Parcels a status/result pair of nullable strings. writeToParcel writes status before result, and
 * the private constructor, reached through CREATOR, reads them back in that order.
 */
package nl.galtatia.iddoc.connector.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class OnfidoReport(val status: String?, val result: String?) : Parcelable {

    /**
     * A null string survives the round trip, because writeString records a null and readString
     * returns null for it.
     */
    private constructor(parcel: Parcel) : this(
        status = parcel.readString(),
        result = parcel.readString(),
    )

    /**
     * Returns zero because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        dest.writeString(result)
    }

    @Keep
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OnfidoReport> = object : Parcelable.Creator<OnfidoReport> {
            override fun createFromParcel(parcel: Parcel): OnfidoReport = OnfidoReport(parcel)

            override fun newArray(size: Int): Array<OnfidoReport?> = arrayOfNulls(size)
        }
    }
}
