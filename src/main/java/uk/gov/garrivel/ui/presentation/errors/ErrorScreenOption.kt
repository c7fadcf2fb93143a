/*
 * Models which of the two error-screen buttons was tapped, as parcelable singleton options.
 */
package uk.gov.garrivel.ui.presentation.errors

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
sealed class ErrorScreenOption(private val state: String) : Parcelable {

    @Keep
    @Parcelize
    object PrimaryButtonTapped : ErrorScreenOption(PRIMARY_BUTTON), Parcelable

    @Keep
    @Parcelize
    object SecondaryButtonTapped : ErrorScreenOption(SECONDARY_BUTTON), Parcelable

    /**
     * Equality rests only on the private state string, so any two options with the same string
     * compare equal whatever their instance. hashCode uses the same string, which keeps hashed
     * lookups consistent.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        is ErrorScreenOption -> state == other.state
        else -> false
    }

    override fun hashCode(): Int = state.hashCode()

    companion object {
        private const val PRIMARY_BUTTON = "primaryButton"
        private const val SECONDARY_BUTTON = "secondaryButton"
    }
}
