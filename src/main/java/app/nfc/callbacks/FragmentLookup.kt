/*
 * Returns the fragment's arguments for index 0, throwing IllegalStateException if they are null,
 * and returns the fragment itself for any other index.
 */
package app.nfc.callbacks

import uk.gov.renriria.sdk.brp.nfc.confirmation.BrpNfcConfirmationFragment

class FragmentLookup(
    val fragment: BrpNfcConfirmationFragment,
    val index: Int
) : (() -> Any) {
    override fun invoke(): Any = when (index) {
        0 -> fragment.arguments ?: error("Fragment $fragment has null arguments")
        else -> fragment
    }
}
