/*
 * Rebuilds the DenyPermission singleton from a parcel for Android's Parcelable machinery.
 */
package uk.gov.renriria.sdk.utils.dialogs.permission

import android.os.Parcel
import android.os.Parcelable

class DenyPermissionCreator : Parcelable.Creator<NavigationOption.DenyPermission> {
	override fun createFromParcel(parcel: Parcel): NavigationOption.DenyPermission {
		// Reads and discards the marker int; its value is never checked.
		parcel.readInt()

		return NavigationOption.DenyPermission
	}

	override fun newArray(size: Int): Array<NavigationOption.DenyPermission?> {
		return arrayOfNulls(size)
	}

}
