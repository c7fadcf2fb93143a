package app.alrolio

import uk.gov.renriria.sdk.passport.nfc.scanner.AlroLioScannerFragment

class FragmentLambda(
    private val fragment: AlroLioScannerFragment,
    private val type: Int,
) : () -> Any? {
    /**
     * Arguments are read at call time, not construction, so a later change is still seen.
     */
    override fun invoke(): Any? =
        when (type) {
            // Type 0 supplies the fragment's arguments, every other type the fragment itself.
            0 -> fragment.arguments
                ?: throw IllegalStateException("Fragment $fragment has null arguments")
            else -> fragment
        }
}
