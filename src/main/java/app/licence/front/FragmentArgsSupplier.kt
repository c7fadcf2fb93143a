package app.licence.front

import uk.gov.renriria.sdk.driving.front.confirmation.LicenceFrontConfirmationFragment

/**
 * Mode 0 supplies the fragment's arguments; any other mode supplies the fragment itself.
 */
class FragmentArgsSupplier(
    private val fragment: LicenceFrontConfirmationFragment,
    private val mode: Int
) :
    () -> Any {
    override fun invoke(): Any {
        return when (mode) {
            // Null arguments throw here, so invoke never returns null in either mode.
            0 -> fragment.arguments
                ?: throw IllegalStateException("Fragment $fragment has null arguments")
            else -> fragment
        }
    }
}
