/*
 * Parcels the icon and content by hand: the icon's image, then its description, then the block
 * count, then each block's strings and subtitle. createFromParcel must read in exactly that order.
 * Only GdsContentTextString blocks can be written; any other kind makes the cast throw
 * ClassCastException.
 */
package uk.gov.ui.components.information

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import uk.gov.ui.components.content.GdsContentText
import uk.gov.ui.components.images.icon.IconResources

/**
 * The informative part of a page as resources, so that it can travel in navigation arguments.
 */
data class InformationResources(
    val icon: IconResources,
    val content: List<GdsContentText>,
) : Parcelable {
    @get:DrawableRes
    val image: Int
        get() = icon.image

    /**
     * The heading of the content block at [index], if it has one.
     */
    @StringRes
    fun getSubtitle(index: Int = 0): Int? =
        (content[index] as GdsContentText.GdsContentTextString).subTitle

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(icon.image)
        // writeValue lets a null description or subtitle travel and come back as null, which
        // writeInt could not do.
        dest.writeValue(icon.description)
        dest.writeInt(content.size)
        for (block in content) {
            block as GdsContentText.GdsContentTextString
            dest.writeStringList(block.strings)
            dest.writeValue(block.subTitle)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InformationResources> =
            object : Parcelable.Creator<InformationResources> {
                override fun createFromParcel(parcel: Parcel): InformationResources {
                    val icon = IconResources(parcel.readInt(), parcel.readValue(null) as Int?)
                    // The count read first sizes the list. A count of 2 builds two blocks, and
                    // each block reads its string list and then its subtitle.
                    val content = List(parcel.readInt()) {
                        val strings = ArrayList<String>()
                        parcel.readStringList(strings)
                        GdsContentText.GdsContentTextString(strings, parcel.readValue(null) as Int?)
                    }
                    return InformationResources(icon, content)
                }

                override fun newArray(size: Int): Array<InformationResources?> = arrayOfNulls(size)
            }
    }
}
