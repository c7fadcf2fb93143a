/*
 * Models a permission outcome as one of two parcelable singletons, AllowPermission and
 * DenyPermission, each tagged by a private state string. Parcelling writes only a marker int. The
 * creator classes read that int back and return the existing object, so unparcelled values are the
 * same instances. Equality, hash and text all come from the state string.
 */
package uk.gov.renriria.sdk.utils.dialogs.permission

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import platform.compat.ErrorScreenHandlers
import navigation.NavigationResult

@Keep
sealed class NavigationOption private constructor(private val state: String) : Parcelable,
	NavigationResult {
	@Keep
	object AllowPermission : NavigationOption(ALLOW), Parcelable {
		@JvmField
		val CREATOR: Parcelable.Creator<AllowPermission> = AllowPermissionCreator()

		override fun describeContents(): Int = 0
		override fun writeToParcel(dest: Parcel, flags: Int) {
			// Marker only; the singleton instance is returned when reading back.
			dest.writeInt(1)
		}

	}

	@Keep
	object DenyPermission : NavigationOption(DENY), Parcelable {
		@JvmField
		val CREATOR: Parcelable.Creator<DenyPermission> = DenyPermissionCreator()

		override fun describeContents(): Int = 0
		override fun writeToParcel(dest: Parcel, flags: Int) {
			// Marker only; the singleton instance is returned when reading back.
			dest.writeInt(1)
		}
	}

	/**
	 * Goes through equals, so it matches on the state string "allow" rather than on object
	 * identity.
	 */
	val isAllowed get() = equals(AllowPermission)
	val isDenied get() = equals(DenyPermission)

	override fun equals(other: Any?): Boolean {
		if (other is NavigationOption) {
			return state == other.state
		}
		return false
	}

	override fun hashCode(): Int {
		return state.hashCode()
	}

	override fun toString(): String {
		return state
	}

	companion object {
		private const val ALLOW = "allow"
		private const val DENY = "deny"

		/**
		 * Only wraps the two callbacks in ErrorScreenHandlers; nothing here invokes them.
		 */
		fun create(onAllowHandler: () -> Unit, onDenyHandler: () -> Unit): ErrorScreenHandlers {
			return ErrorScreenHandlers(onAllowHandler, onDenyHandler, 0)
		}
	}
}
