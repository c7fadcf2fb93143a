/*
 * Models a two-way allow-or-deny choice as two parcelable singleton objects usable wherever a
 * JourneyOption is expected. isAllowed and isDenied are shortcut checks, and toString returns the
 * underlying state string.
 */
package uk.gov.garrivel.utils.dialogs.permission

import android.os.Parcelable

import androidx.annotation.Keep

import journey.JourneyOption
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
sealed class NavigationOption private constructor(private val state: String) : JourneyOption, Parcelable {
    companion object {
        private const val ALLOW = "allow"
        private const val DENY = "deny"
    }

    @Parcelize
    @Keep
    object AllowPermission : NavigationOption(ALLOW)

    @Parcelize
    @Keep
    object DenyPermission : NavigationOption(DENY)

    val isAllowed: Boolean
        get() = this@NavigationOption == AllowPermission

    val isDenied: Boolean
        get() = this@NavigationOption == DenyPermission

    override fun toString() = state

    /**
     * Compares by state string, not by identity, so any two instances carrying the same state are
     * equal and hash alike.
     */
    override fun equals(other: Any?) =
        if (other is NavigationOption) {
            this.state == other.state
        } else {
            false
        }

    override fun hashCode() = state.hashCode()
}
