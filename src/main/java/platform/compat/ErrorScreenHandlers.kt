/*
 * Turns a fragment result into one of two callbacks. The result bundle is read under the key it
 * was posted with, the option found there is compared with the pair of options that kind selects,
 * and the matching handler runs. One instance serves both as a FragmentResultListener and as a
 * Kotlin function, which delegates to it.
 */
package platform.compat

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentResultListener
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption

/**
 * Runs one of two handlers for the button a dialog reports under its request key: kind 0 for a
 * permission dialog (allow, deny), any other kind for an error dialog (primary, secondary).
 */
class ErrorScreenHandlers(
    private val onFirst: () -> Unit,
    private val onSecond: () -> Unit,
    private val kind: Int,
) : FragmentResultListener, (String, Bundle) -> Unit {

    /** The same, for Fragment.setFragmentResultListener of fragment-ktx. */
    override fun invoke(requestKey: String, result: Bundle) = onFragmentResult(requestKey, result)

    /**
     * The dialog puts its option in the bundle under the request key itself. An option of another
     * kind, or none, runs neither handler.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        result.classLoader = ErrorScreenHandlers::class.java.classLoader
        // Read as any Parcelable, so an option of an unexpected type is still returned and simply
        // matches neither case; a missing key gives null, which also matches nothing.
        val option = BundleCompat.getParcelable(result, requestKey, Parcelable::class.java)
        // For example, kind 0 compares against AllowPermission and DenyPermission, while kind 1,
        // or -1, compares against the two error buttons.
        val (first, second) = if (kind == 0) {
            NavigationOption.AllowPermission to NavigationOption.DenyPermission
        } else {
            ErrorScreenOption.PrimaryButtonTapped to ErrorScreenOption.SecondaryButtonTapped
        }
        when (option) {
            first -> onFirst()
            second -> onSecond()
            else -> Unit
        }
    }
}
