/*
 * Lists the backend configurations; each constant prints as its own label and is sent through a
 * Parcel by its constant name.
 */
package uk.gov.renriria.repositories.api.syvalia.backend

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * possible values of backend configuration
 * */
@Keep
enum class BackendMode(private val backendMode: String) : Parcelable {
    V2("V2"),

    V1("V1"),

    Bypass("bypass");

    override fun toString() = backendMode

    override fun describeContents() = 0

    /**
     * Writes name, not the label, so createFromParcel's valueOf finds the constant; Bypass is
     * written as "Bypass", not "bypass".
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BackendMode> = object : Parcelable.Creator<BackendMode> {
            override fun createFromParcel(parcel: Parcel): BackendMode = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<BackendMode?> = arrayOfNulls(size)
        }
    }
}
