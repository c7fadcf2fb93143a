/*
 * Carries the aborted-confirmation texts and restart intent between screens as a hand-written
 * Parcelable, which the CREATOR companion rebuilds field by field.
 */
package uk.gov.renriria.ui.presentation.dialogs.confirmanotherway

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * What the confirmation-aborted screen shows: the section it is reported under, its two texts and
 * the intent that starts the app again.
 */
@Keep
data class ConfirmationAbortedNavModel(
	val section: String,
	val correctDetailsText: String,
	val provideDetailsText: String,
	val restartIntent: Intent
) : Parcelable {

	/**
	 * The write order must match the read order in createFromParcel.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(section)
		dest.writeString(correctDetailsText)
		dest.writeString(provideDetailsText)
		// The caller's flags are passed on to the intent's own parcel writing.
		dest.writeParcelable(restartIntent, flags)
	}

	override fun describeContents(): Int = 0

	companion object CREATOR : Parcelable.Creator<ConfirmationAbortedNavModel> {

		/**
		 * The four fields are non-null, so a parcel written by writeToParcel yields four values.
		 * The !! throw NullPointerException only for a parcel laid out differently. The intent is
		 * read with the Intent class's loader.
		 */
		override fun createFromParcel(parcel: Parcel): ConfirmationAbortedNavModel = ConfirmationAbortedNavModel(
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readParcelable(Intent::class.java.classLoader)!!
		)

		override fun newArray(size: Int): Array<ConfirmationAbortedNavModel?> = arrayOfNulls(size)
	}
}
