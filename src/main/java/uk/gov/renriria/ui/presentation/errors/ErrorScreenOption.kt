/*
 * Models the two error-screen button outcomes as parcelable singletons that compare by a private
 * state string, so they can travel in Bundles such as fragment results. Each object writes a
 * single int. Its creator reads that int back and returns the same singleton, so a restored value
 * still equals the original. create wraps a primary and a secondary callback in
 * ErrorScreenHandlers.
 */
package uk.gov.renriria.ui.presentation.errors

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import platform.compat.ErrorScreenHandlers

/**
 * All possible actions that can be made on the Error Screen.
 * Use of a sealed class allows `when` structures to be
 * exhaustive.
 */
@Keep
sealed class ErrorScreenOption(private val state: String) : Parcelable {

    @Keep
    object PrimaryButtonTapped : ErrorScreenOption(PRIMARY_BUTTON) {

        @JvmField
        val CREATOR: Parcelable.Creator<PrimaryButtonTapped> = PrimaryButtonTappedCreator()

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The int carries no data; PrimaryButtonTappedCreator reads it and discards it.
            dest.writeInt(1)
        }
    }

    @Keep
    object SecondaryButtonTapped : ErrorScreenOption(SECONDARY_BUTTON) {

        @JvmField
        val CREATOR: Parcelable.Creator<SecondaryButtonTapped> = SecondaryButtonTappedCreator()

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // As with the primary option, SecondaryButtonTappedCreator reads this int and discards
            // it.
            dest.writeInt(1)
        }
    }

    /**
     * Equality uses the state string rather than identity, so options with the same state compare
     * equal; hashCode hashes the same string to stay consistent.
     */
    override fun equals(o: Any?): Boolean {
        return if (o is ErrorScreenOption) {
            this.state == o.state
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return this.state.hashCode()
    }

    companion object {

        private const val PRIMARY_BUTTON = "primaryButton"

        private const val SECONDARY_BUTTON = "secondaryButton"

        fun create(onPrimaryButtonHandler: () -> Unit, onSecondaryButtonHandler: () -> Unit) =
            ErrorScreenHandlers(onPrimaryButtonHandler, onSecondaryButtonHandler, 1)
    }
}
