/*
 * Carries three string resource ids (button label, body text and title) for the camera-permission
 * error screen, and writes them to and reads them from a Parcel so they can be passed between
 * screens in a Bundle.
 */
package uk.gov.renriria.sdk.brp.permission.camera

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.StringRes

@Keep
data class BrpCameraPermissionErrorDialogContentArgs(
    @StringRes val buttonContent: Int,
    @StringRes val content: Int,
    @StringRes val title: Int,
) : Parcelable {
    /**
     * Writes the ids in the order buttonContent, content, title, which is the order
     * createFromParcel reads them back in. Changing either order silently swaps the strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(buttonContent)
        dest.writeInt(content)
        dest.writeInt(title)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BrpCameraPermissionErrorDialogContentArgs> {
        /**
         * Reads three ints by position into the constructor, so they must match the write order in
         * writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) =
            BrpCameraPermissionErrorDialogContentArgs(parcel.readInt(), parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<BrpCameraPermissionErrorDialogContentArgs?> = arrayOfNulls(size)
    }
}
