/*
 * Carries one required NavigatedFrom argument and rebuilds it from a Bundle. fromBundle accepts
 * the value only when NavigatedFrom is Parcelable or Serializable (enums are Serializable). It
 * reads the value with an untyped get and a cast, and throws if the key is absent or maps to null.
 * equals, hashCode and toString depend on navFrom alone.
 */
package app.driving.flow

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavArgs
import uk.gov.renriria.repositories.api.scan.NavigatedFrom

class PhotoErrorFragmentArgs(
    val navFrom: NavigatedFrom,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PhotoErrorFragmentArgs {
            val `tempNavFrom`: NavigatedFrom?
            bundle.classLoader = PhotoErrorFragmentArgs::class.java.classLoader
            if (bundle.containsKey("navFrom")) {
                // The check is made on the class, not on the stored value, so it has the same
                // outcome for every bundle. If it fails, even a present key ends in
                // UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(NavigatedFrom::class.java) ||
                    Serializable::class.java.isAssignableFrom(NavigatedFrom::class.java)
                ) {
                    // The nullable cast throws ClassCastException if the key holds a value of
                    // another type; it does not yield null in that case.
                    `tempNavFrom` =
                        bundle.get("navFrom") as NavigatedFrom?
                } else {
                    throw UnsupportedOperationException(NavigatedFrom::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (`tempNavFrom` == null) {
                    throw IllegalArgumentException(
                        "Argument \"navFrom\" is marked as non-null but was passed a null value.",
                    )
                }
            } else {
                throw IllegalArgumentException(
                    "Required argument \"navFrom\" is missing and does not have an android:defaultValue",
                )
            }
            return PhotoErrorFragmentArgs(`tempNavFrom`)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhotoErrorFragmentArgs) return false
        return navFrom == other.navFrom
    }

    override fun hashCode(): Int {
        // The hash is exactly navFrom's own hash, consistent with equals comparing only navFrom.
        var result = navFrom.hashCode()
        return result
    }

    override fun toString(): String {
        return "PhotoErrorFragmentArgs(navFrom=$navFrom)"
    }
}
