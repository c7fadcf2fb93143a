/*
 * Rebuilds the AllowPermission singleton from a parcel for Android's Parcelable machinery.
 */
package uk.gov.renriria.sdk.utils.dialogs.permission

import android.os.Parcel
import android.os.Parcelable

class AllowPermissionCreator : Parcelable.Creator<NavigationOption.AllowPermission> {
	override fun createFromParcel(parcel: Parcel): NavigationOption.AllowPermission {
		// Consumes the marker int that writeToParcel writes so the parcel position stays aligned.
		parcel.readInt()

		return NavigationOption.AllowPermission
	}

	override fun newArray(size: Int): Array<NavigationOption.AllowPermission?> {
		return arrayOfNulls(size)
	}

}
