/*
 * Parcelable wrapper around one PassportData, which is written as a nested parcelable with the
 * caller's flags. CREATOR supplies the reading side.
 */
package nl.galtatia.iddoc.connector.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import x6.CreatorFactory

@Keep
class DocumentContent : Parcelable {
    var documentContent: PassportData? = null
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(documentContent, flags)
    }

    @Keep
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentContent> = CreatorFactory(9)
    }
}
