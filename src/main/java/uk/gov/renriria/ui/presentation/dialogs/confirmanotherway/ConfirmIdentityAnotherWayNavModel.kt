/*
 * Carries the strings and the SDK flag that ConfirmIdentityAnotherWayFragment reads as navigation
 * arguments, as a hand-written Parcelable. writeToParcel and createFromParcel must keep the same
 * field order.
 */
package uk.gov.renriria.ui.presentation.dialogs.confirmanotherway

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ConfirmIdentityAnotherWayNavModel(
	val analyticsScreenName: String,
	val webHandbackUrl: String,
	val section: String,
	val content: String,
	val title: String,
	val fullAppName: String,
	val isSdkActivity: Boolean = false
) : Parcelable {

	/**
	 * Writes six strings in constructor order, then the flag. createFromParcel reads them back in
	 * exactly that sequence.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(analyticsScreenName)
		dest.writeString(webHandbackUrl)
		dest.writeString(section)
		dest.writeString(content)
		dest.writeString(title)
		dest.writeString(fullAppName)
		// Parcel has no boolean call here, so the flag is written as 1 or 0. On read, any non-zero
		// int becomes true.
		dest.writeInt(if (isSdkActivity) 1 else 0)
	}

	override fun describeContents(): Int = 0

	companion object CREATOR : Parcelable.Creator<ConfirmIdentityAnotherWayNavModel> {

		/**
		 * Each readString() result is forced non-null with !!. Since every written field is a
		 * non-null String, a parcel from writeToParcel never trips it.
		 */
		override fun createFromParcel(parcel: Parcel): ConfirmIdentityAnotherWayNavModel = ConfirmIdentityAnotherWayNavModel(
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readInt() != 0
		)

		/**
		 * Returns an array of the given size with every slot null, for the framework to fill.
		 */
		override fun newArray(size: Int): Array<ConfirmIdentityAnotherWayNavModel?> = arrayOfNulls(size)
	}

}
