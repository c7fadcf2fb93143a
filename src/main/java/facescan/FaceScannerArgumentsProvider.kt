/*
 * Supplier keyed by index: 0 returns the fragment's arguments, and throws IllegalStateException
 * when they are null; any other index returns the fragment itself.
 */
package facescan

import uk.gov.renriria.sdk.face.scanner.FaceScannerFragment

class FaceScannerArgumentsProvider(
    private val fragment: FaceScannerFragment,
    private val index: Int,
) : () -> Any {
    override fun invoke(): Any = when (index) {
        0 -> fragment.arguments
            ?: throw IllegalStateException("Fragment $fragment has null arguments")
        1 -> fragment
        2 -> fragment
        else -> fragment
    }
}
