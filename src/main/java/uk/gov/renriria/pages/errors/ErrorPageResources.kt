/*
 * Bundles the content, image and button labels for an error page, and makes them Parcelable by
 * hand. The image, content and subtitles come from the wrapped InformationResources. writeToParcel
 * and CREATOR must agree field for field: information first, then the primary label, then a
 * presence flag, then the secondary label only when it exists.
 */
package uk.gov.renriria.pages.errors

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import uk.gov.ui.components.content.GdsContentText
import uk.gov.ui.components.information.InformationResources

@Keep
public data class ErrorPageResources(
    val information: InformationResources,
    @StringRes
    public val primaryButtonText: Int,
    public val secondaryButtonText: Int?
) :
    Parcelable {
    @get:DrawableRes
    public val image: Int
        get() = information.image

    /**
     * Casts the chosen content entry, so it throws if the index is out of range or the entry is
     * not a GdsContentText.
     */
    public fun getContent(index: Int = 0): GdsContentText =
        information.content[index] as GdsContentText

    @StringRes
    public fun getSubtitle(index: Int = 0): Int? =
        information.getSubtitle(index)

    override fun describeContents(): Int =
        0

    /**
     * Example: secondaryButtonText 7 writes flag 1 and then 7, while null writes only flag 0. The
     * reader must check the flag before it reads another int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(information, flags)
        dest.writeInt(primaryButtonText)
        secondaryButtonText?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }
    }

    public companion object {
        @Suppress("unused")
        @JvmField
        public val CREATOR: Parcelable.Creator<ErrorPageResources> =
            object : Parcelable.Creator<ErrorPageResources> {
                // Reads fields in the same order writeToParcel wrote them. A null information
                // value fails at the non-null assertion.
                override fun createFromParcel(parcel: Parcel): ErrorPageResources =
                    ErrorPageResources(
                        parcel.readParcelable<InformationResources>(
                            InformationResources::class.java.classLoader
                        )!!,
                        parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt()
                    )

                override fun newArray(size: Int): Array<ErrorPageResources?> =
                    arrayOfNulls(size)
            }
    }
}
