/*
 * Supplies a value on demand for a PassportPhotoInstructionsFragment, and switchId picks where it
 * comes from.
 */
package app.passport.instructions

import app.support.NavControllerLookup
import uk.gov.renriria.sdk.passport.photo.instructions.PassportPhotoInstructionsFragment

internal class NavControllerProvider(
    private val fragment: PassportPhotoInstructionsFragment,
    private val switchId: Int,
) : () -> Any {
    override fun invoke(): Any {
        // Only 0 goes through NavControllerLookup with the dashboard destination id; 1 and any
        // other value return the fragment itself.
        return when (switchId) {
            0 -> NavControllerLookup.findNavController(fragment).b.e(R.id.dashboardFragment)
            1 -> fragment
            else -> fragment
        }
    }
}
