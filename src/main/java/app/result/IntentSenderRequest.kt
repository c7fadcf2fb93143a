package app.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

/**
 * A request for a [IntentSender]
 * @property intentSender The IntentSender to launch
 * @property fillInIntent Optional Intent passed along with the IntentSender
 * @property flagsMask Mask of the Intent flags to change
 * @property flagsValues Values for the bits set in `flagsMask`
 */
@Suppress("unused")
class IntentSenderRequest(
    val intentSender: IntentSender,
    val fillInIntent: Intent?,
    val flagsMask: Int,
    val flagsValues: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is sender, fill-in intent (may be null), flags mask, flags values. CREATOR must
     * read the fields back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeParcelable(intentSender, i)
        parcel.writeParcelable(fillInIntent, i)
        parcel.writeInt(flagsMask)
        parcel.writeInt(flagsValues)
    }

    companion object {

        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR: Parcelable.Creator<IntentSenderRequest> =
            android.support.v4.media.session.a_2(12) as Parcelable.Creator<IntentSenderRequest>
    }
}
