package app.fragment

import uk.gov.renriria.sdk.passport.permission.PassportPermissionRequestFragment

/**
 * Supplies the fragment's arguments for kind 0 and the fragment itself for any other kind
 */
class FragmentArgumentsSupplier(
    private val fragment: PassportPermissionRequestFragment,
    private val kind: Int
) : () -> Any {
    override operator fun invoke(): Any {
        if (kind == 0) {
            // Throws IllegalStateException instead of returning null when the fragment has no
            // arguments.
            return checkNotNull(fragment.arguments) {
                "Fragment $fragment has null arguments"
            }
        }
        return fragment
    }
}
