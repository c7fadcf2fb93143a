package nl.galtatia.iddoc.connector.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import x6.CreatorFactory

@Keep
class VerificationStatus(parcel: Parcel) : nl.galtatia.mrtd.model.VerificationStatus(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // Nothing is written, so the parcel constructor has nothing to read back.
    override fun writeToParcel(dest: Parcel, flags: Int) {}

    @Keep
    companion object {
        /**
         * The creator is declared with the base model type, so unparceled values come back typed
         * as the base class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<nl.galtatia.mrtd.model.VerificationStatus> = CreatorFactory(13)
    }
}
